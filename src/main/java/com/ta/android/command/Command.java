/*
 * Holds the two services every command works through, set once by the constructor, plus a static
 * code formatter.
 */
package com.ta.android.command;

import com.ta.android.fido.SesameAuthFacade;
import com.ta.android.network.NetworkClient;

public abstract class Command {

    /**
     * Protected and non-final, so subclasses read these directly and may reassign them after
     * construction.
     */
    protected SesameAuthFacade sesameAuthFacade;
    protected NetworkClient networkClient;

    public Command(SesameAuthFacade sesameAuthFacade, NetworkClient networkClient) {
        this.sesameAuthFacade = sesameAuthFacade;
        this.networkClient = networkClient;
    }

    /**
     * Pad a single character with a leading "0"; null gives "[NULL]".
     */
    public static String zeroPad(final String code) {
        // Always overwritten below; empty input and codes of two or more characters pass
        // unchanged, so "" stays "", "7" becomes "07" and "12" stays "12".
        String result = "";
        if (code == null) {
            result = "[NULL]";
        } else if (code.length() == 1) {
            result = "0" + code;
        } else {
            result = code;
        }
        return result;
    }
}
