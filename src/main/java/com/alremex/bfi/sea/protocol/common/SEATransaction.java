package com.alremex.bfi.sea.protocol.common;

import java.util.List;

/**
 * Declare a object Transaction with related information
 */
public class SEATransaction {

    private String logo;
    private List<SEAMetaContext> seaMetaContextList;
    private String transactionDate;
    private String transactionId;
    private String transactionStatus;
    private String transactionTitle;
    private String transactionType;

    /** Get logo
     * @return the logo
     */
    public String getLogo() {
        return logo;
    }

    /** Get seaMetaContextList
     * @return the seaMetaContextList
     */
    public List<SEAMetaContext> getSeaMetaContextList() {
        return seaMetaContextList;
    }

    /** Get transactionDate
     * @return the transactionDate
     */
    public String getTransactionDate() {
        return transactionDate;
    }

    /** Get transactionId
     * @return the transactionId
     */
    public String getTransactionId() {
        return transactionId;
    }

    /** Get transactionStatus
     * @return the transactionStatus
     */
    public String getTransactionStatus() {
        return transactionStatus;
    }

    /** Get transactionTitle
     * @return the transactionTitle
     */
    public String getTransactionTitle() {
        return transactionTitle;
    }

    /** Get transactionType
     * @return the transactionType
     */
    public String getTransactionType() {
        return transactionType;
    }

    /** Set logo
     * @param logo the logo
     */
    public void setLogo(String logo) {
        this.logo = logo;
    }

    /** Set seaMetaContextList
     * @param seaMetaContextList the seaMetaContextList
     */
    public void setSeaMetaContextList(List<SEAMetaContext> seaMetaContextList) {
        this.seaMetaContextList = seaMetaContextList;
    }

    /** Set transactionDate
     * @param transactionDate the transactionDate
     */
    public void setTransactionDate(String transactionDate) {
        this.transactionDate = transactionDate;
    }

    /** Set transactionId
     * @param transactionId the transactionId
     */
    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    /** Set transactionStatus
     * @param transactionStatus the transactionStatus
     */
    public void setTransactionStatus(String transactionStatus) {
        this.transactionStatus = transactionStatus;
    }

    /** Set transactionTitle
     * @param transactionTitle the transactionTitle
     */
    public void setTransactionTitle(String transactionTitle) {
        this.transactionTitle = transactionTitle;
    }

    /** Set transactionType
     * @param transactionType the transactionType
     */
    public void setTransactionType(String transactionType) {
        this.transactionType = transactionType;
    }
}
