/*
 * Carries a return code and a return label as two strings; response objects such as
 * AuthenticationActionResponseObject extend it and inherit both fields and their accessors.
 */
package com.alremex.bfi.wta.protocol.response;

public class CommonServerResponse {
	
	private String returnCode;
	
	private String returnLabel;

	public String getReturnCode() {
		return returnCode;
	}

	public String getReturnLabel() {
		return returnLabel;
	}

	public void setReturnCode(String returnCode) {
		this.returnCode = returnCode;
	}

	public void setReturnLabel(String returnLabel) {
		this.returnLabel = returnLabel;
	}
	
	

}
