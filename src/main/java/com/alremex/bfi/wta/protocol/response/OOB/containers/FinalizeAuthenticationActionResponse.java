/*
 * Wraps one FinalizeAuthenticationActionResponseObject behind a getter and setter; the field
 * begins null, and setResponse stores the given reference as is, null included.
 */
package com.alremex.bfi.wta.protocol.response.OOB.containers;

import com.alremex.bfi.wta.protocol.response.OOB.Objects.FinalizeAuthenticationActionResponseObject;

public class FinalizeAuthenticationActionResponse {
	
	private FinalizeAuthenticationActionResponseObject response;

	/**
	 * @return the response
	 */
	public FinalizeAuthenticationActionResponseObject getResponse() {
		return response;
	}

	/**
	 * @param response the response to set
	 */
	public void setResponse(FinalizeAuthenticationActionResponseObject response) {
		this.response = response;
	}

}
