/*
 * Extends the shared command base with a return-code helper and a source string that each concrete
 * subclass supplies.
 */
package com.ta.android.command;

import com.ta.android.fido.SesameAuthFacade;
import com.ta.android.network.NetworkClient;

public abstract class AbstractCommand extends Command {

    public AbstractCommand(SesameAuthFacade sesameAuthFacade,
            NetworkClient networkClient) {
        super(sesameAuthFacade, networkClient);
    }

    protected static String resolveReturnCode(final String code) {
        // Gives the same result as zeroPad, so "5" becomes "05".
        return zeroPad(code);
    }

    public abstract String getSource();

}
