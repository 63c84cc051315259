/*
 * Final checked exception carrying a free-text detail string, read back through getDetail.
 */
package com.alremex.bfi.wta.protocol.exceptions;

public final class LowLevelException extends Exception {

    private String detail;

    public LowLevelException(String detail) {
        // The detail is not the message, so getMessage returns null.
        super();
        this.detail = detail;
    }

    public final String getDetail() {
        return detail;
    }

}
