package com.alremex.bfi.wta.protocol.exceptions;

/**
 * Error answered by the server: its return code and label, and the action that answered it.
 */
public final class ServerException extends Exception {

    private String returnCode;
    private String operation;
    private String returnLabel;

    public ServerException(String returnCode, String operation, String returnLabel) {
        super(operation + ": " + returnCode + "/" + returnLabel);
        this.returnCode = returnCode;
        this.operation = operation;
        this.returnLabel = returnLabel;
    }

    public final String getReturnCode() {
        return returnCode;
    }

    public final String getReturnLabel() {
        return returnLabel;
    }

    public final String getOperation() {
        return operation;
    }
}
