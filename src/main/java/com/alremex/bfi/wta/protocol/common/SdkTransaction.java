package com.alremex.bfi.wta.protocol.common;

import java.util.ArrayList;

/**
 * Class of Object representing a transaction to authenticate.
 */
public class SdkTransaction {

    private String logo;
    private ArrayList<SdkMetaContext> sdkMetaContextList;
    private String transactionDate;
    private String transactionId;
    private String transactionStatus;
    private String transactionTitle;
    private String transactionType;

    /**
     * Getter of logo.
     *
     * @return The value of logo
     */
    public String getLogo() {
        return logo;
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
     * Getter of transactionStatus.
     *
     * @return The value of transactionStatus
     */
    public String getTransactionStatus() {
        return transactionStatus;
    }

    /**
     * Getter of transactionTitle.
     *
     * @return The value of transactionTitle
     */
    public String getTransactionTitle() {
        return transactionTitle;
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
     * Setter of logo.
     *
     * @param logo The value to set
     */
    public void setLogo(String logo) {
        this.logo = logo;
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
     * Setter of transactionStatus.
     *
     * @param transactionStatus The value to set
     */
    public void setTransactionStatus(String transactionStatus) {
        this.transactionStatus = transactionStatus;
    }

    /**
     * Setter of transactionTitle.
     *
     * @param transactionTitle The value to set
     */
    public void setTransactionTitle(String transactionTitle) {
        this.transactionTitle = transactionTitle;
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
