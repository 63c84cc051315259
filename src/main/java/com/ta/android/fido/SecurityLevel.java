package com.ta.android.fido;

/**
 * This class contains constants for an application security level.
 */
public final class SecurityLevel {

    /****************************************
     * Constants
     ****************************************/

    public static final int SIMPLE = 1;

    public static final int WITH_LEVEL_1 = 2;

    public static final int WITH_LEVEL_2_ENROL = 3;

    public static final int WITH_LEVEL_2_RUN = 4;

    // Constants list
    private static final int[] VALUES = {SIMPLE, WITH_LEVEL_1, WITH_LEVEL_2_ENROL, WITH_LEVEL_2_RUN};

    /****************************************
     * Methods
     ****************************************/

    /**
     * Default constructor
     */
    protected SecurityLevel() {
    }

    /**
     * Returns a copy of the constants list
     */
    public static int[] getValues() {
        return SecurityLevel.VALUES.clone();
    }
}
