package com.ta.android.fido;

final class SwitchMaps {

    /**
     * Switch map for SecurityLevel, indexed by level - 1: SIMPLE reports nothing, WITH_LEVEL_1 the level 1 report,
     * WITH_LEVEL_2_ENROL and WITH_LEVEL_2_RUN also the enrolment or the run script result.
     */
    static final int[] SECURITY_LEVEL = {0, 1, 2, 3};
}
