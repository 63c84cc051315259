package com.alremex.bfi.sea.protocol.common;

/**
 *  Object for Extraction Log
 */
public class SEAExtractedLog implements PlainData {

	private String content;
	private String extractId;

	/**
	 * Return the content
	 * 
	 * @return the content
	 */
	public String getContent() {
		return content;
	}

	/**
	 * Return extractId
	 * 
	 * @return extractId
	 */
	public String getExtractId() {
		return extractId;
	}

	/** Set content
	 * @param content the content
     */
	public void setContent(String content) {
		this.content = content;
	}

	/**
	 * Set extractId
	 * @param extractId extractId
     */
	public void setExtractId(String extractId) {
		this.extractId = extractId;
	}
}
