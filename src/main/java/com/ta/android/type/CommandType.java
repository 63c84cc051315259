package com.ta.android.type;

import com.ta.android.diagnostics.Command;

/**
 * The operations of the header command, reachable where com.ta.android.command.Command hides the diagnostics one.
 */
public final class CommandType {

    public static final Command RESET_HEADERS = Command.RESET_HEADERS;
    public static final Command SET_HEADERS = Command.SET_HEADERS;
    public static final Command DERIVE_KEY_VDK = Command.DERIVE_KEY_VDK;

    private CommandType() {
    }
}
