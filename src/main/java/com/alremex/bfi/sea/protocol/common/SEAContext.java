package com.alremex.bfi.sea.protocol.common;

import java.util.List;

/**
 * Declare a object for transaction with related information
 */
public class SEAContext {

    private String contextId;
    private SEAAuthContext seaAuthContext;
    private List<SEAMetaContext> seaMetaContextList;
    private SEATrustedData seaTrustedAuthContext;
    private String transactionDate;
    private String transactionType;

    /** Get contextId
     * @return the contextId
     */
    public String getContextId() {
        return contextId;
    }

    /** Get seaAuthContext
     * @return the seaAuthContext
     */
    public SEAAuthContext getSeaAuthContext() {
        return seaAuthContext;
    }

    /** Get seaMetaContextList
     * @return the seaMetaContextList
     */
    public List<SEAMetaContext> getSeaMetaContextList() {
        return seaMetaContextList;
    }

    /** Get seaTrustedAuthContext
     * @return the seaTrustedAuthContext
     */
    public SEATrustedData getSeaTrustedAuthContext() {
        return seaTrustedAuthContext;
    }

    /** Get transactionDate
     * @return the transactionDate
     */
    public String getTransactionDate() {
        return transactionDate;
    }

    /** Get transactionType
     * @return the transactionType
     */
    public String getTransactionType() {
        return transactionType;
    }

    /** Set contextId
     * @param contextId the contextId
     */
    public void setContextId(String contextId) {
        this.contextId = contextId;
    }

    /** Set seaAuthContext
     * @param seaAuthContext the seaAuthContext
     */
    public void setSeaAuthContext(SEAAuthContext seaAuthContext) {
        this.seaAuthContext = seaAuthContext;
    }

    /** Set seaMetaContextList
     * @param seaMetaContextList the seaMetaContextList
     */
    public void setSeaMetaContextList(List<SEAMetaContext> seaMetaContextList) {
        this.seaMetaContextList = seaMetaContextList;
    }

    /** Set seaTrustedAuthContext
     * @param seaTrustedAuthContext the seaTrustedAuthContext
     */
    public void setSeaTrustedAuthContext(SEATrustedData seaTrustedAuthContext) {
        this.seaTrustedAuthContext = seaTrustedAuthContext;
    }

    /** Set transactionDate
     * @param transactionDate the transactionDate
     */
    public void setTransactionDate(String transactionDate) {
        this.transactionDate = transactionDate;
    }

    /** Set transactionType
     * @param transactionType the transactionType
     */
    public void setTransactionType(String transactionType) {
        this.transactionType = transactionType;
    }
}
