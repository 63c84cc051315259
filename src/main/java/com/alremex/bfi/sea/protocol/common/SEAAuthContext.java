package com.alremex.bfi.sea.protocol.common;

/**
 * Declare inside object for Transaction
 */
public class SEAAuthContext {

	private String acceptanceHTML;
	private String transactionId;

	/** Get acceptanceHTML
	 * @return the acceptanceHTML
	 */
	public String getAcceptanceHTML() {
		return acceptanceHTML;
	}

	/** Get transactionId
     * @return the transactionId
     */
	public String getTransactionId() {
		return transactionId;
	}

	/** Set acceptanceHTML
	 * @param acceptanceHTML the acceptanceHTML
     */
	public void setAcceptanceHTML(String acceptanceHTML) {
		this.acceptanceHTML = acceptanceHTML;
	}

	/** Set transactionId
     * @param transactionId the transactionId
     */
	public void setTransactionId(String transactionId) {
		this.transactionId = transactionId;
	}
}
