package com.alremex.bfi.sea.protocol.common;

/**
 * Plain data of payment data
 */
public class SEAPaymentData implements PlainData {

	private String amount;
	private String currency;
	private String exponent;
	private String freeText;

	/**
	 * Return the amount of the payment
	 * 
	 * @return return the amount of the payment
	 */
	public String getAmount() {
		return amount;
	}

	/**
	 * Return the currency
	 * 
	 * @return return the currency
	 */
	public String getCurrency() {
		return currency;
	}

	/**
	 * Return the exponent
	 * 
	 * @return return the exponent
	 */
	public String getExponent() {
		return exponent;
	}

	/**
	 * Return the free text
	 * 
	 * @return the free text
	 */
	public String getFreeText() {
		return freeText;
	}

	/**
	 * Set the amount of the payment
	 * 
	 * @param amount
	 *            the amount of the payment
	 */
	public void setAmount(String amount) {
		this.amount = amount;
	}

	/**
	 * Set the currency of the payment
	 * 
	 * @param currency
	 *            the currency of the payment
	 */
	public void setCurrency(String currency) {
		this.currency = currency;
	}

	/**
	 * Set the exponent of the payment
	 * 
	 * @param exponent
	 *            the exponent of the payment
	 */
	public void setExponent(String exponent) {
		this.exponent = exponent;
	}

	/**
	 * Set the free text of the payment
	 * 
	 * @param freeText
	 *            the free text of the payment
	 */
	public void setFreeText(String freeText) {
		this.freeText = freeText;
	}

}
