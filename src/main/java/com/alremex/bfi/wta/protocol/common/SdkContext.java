package com.alremex.bfi.wta.protocol.common;

import java.util.ArrayList;

/**
 * Class of Object representing the context data.
 */
public class SdkContext {

    private String context;
    private String contextId;
    private String transactionDate;
    private String transactionId;
    private String transactionType;
    private ArrayList<SdkMetaContext> sdkMetaContextList;

    /**
     * Getter of context.
     *
     * @return The value of context
     */
    public String getContext() {
        return context;
    }

    /**
     * Getter of contextId.
     *
     * @return The value of contextId
     */
    public String getContextId() {
        return contextId;
    }

    /**
     * Getter of sdkMetaContextList.
     *
     * @return The value of sdkMetaContextList
     */
    public ArrayList<SdkMetaContext> getSdkMetaContextList() {
        return sdkMetaContextList;
    }

    /**
     * Getter of transactionDate.
     *
     * @return The value of transactionDate
     */
    public String getTransactionDate() {
        return transactionDate;
    }

    /**
     * Getter of transactionId.
     *
     * @return The value of transactionId
     */
    public String getTransactionId() {
        return transactionId;
    }

    /**
     * Getter of transactionType.
     *
     * @return The value of transactionType
     */
    public String getTransactionType() {
        return transactionType;
    }

    /**
     * Setter of context.
     *
     * @param context The value to set
     */
    public void setContext(String context) {
        this.context = context;
    }

    /**
     * Setter of contextId.
     *
     * @param contextId The value to set
     */
    public void setContextId(String contextId) {
        this.contextId = contextId;
    }

    /**
     * Setter of sdkMetaContextList.
     *
     * @param sdkMetaContextList The value to set
     */
    public void setSdkMetaContextList(ArrayList<SdkMetaContext> sdkMetaContextList) {
        this.sdkMetaContextList = sdkMetaContextList;
    }

    /**
     * Setter of transactionDate.
     *
     * @param transactionDate The value to set
     */
    public void setTransactionDate(String transactionDate) {
        this.transactionDate = transactionDate;
    }

    /**
     * Setter of transactionId.
     *
     * @param transactionId The value to set
     */
    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    /**
     * Setter of transactionType.
     *
     * @param transactionType The value to set
     */
    public void setTransactionType(String transactionType) {
        this.transactionType = transactionType;
    }
}
