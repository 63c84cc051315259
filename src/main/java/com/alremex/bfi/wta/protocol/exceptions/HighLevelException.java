/*
 * Checked exception whose only payload is a CodeErrorHighLevel, read back through getCodeError.
 */
package com.alremex.bfi.wta.protocol.exceptions;

import com.alremex.bfi.wta.protocol.codeError.CodeErrorHighLevel;

public class HighLevelException extends Exception {

    private CodeErrorHighLevel codeError;

    public HighLevelException(CodeErrorHighLevel codeError) {
        // Passes no message, so getMessage returns null.
        super();
        this.codeError = codeError;
    }

    public final CodeErrorHighLevel getCodeError() {
        return codeError;
    }

}
