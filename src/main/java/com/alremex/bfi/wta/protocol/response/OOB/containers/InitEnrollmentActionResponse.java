/*
 * Wraps a single InitEnrollmentActionResponseObject under the property name response; the field is
 * null until setResponse is called, and the getter returns the stored reference.
 */
package com.alremex.bfi.wta.protocol.response.OOB.containers;

import com.alremex.bfi.wta.protocol.response.OOB.Objects.InitEnrollmentActionResponseObject;

public class InitEnrollmentActionResponse {
	
	private InitEnrollmentActionResponseObject response;

	/**
	 * @return the response
	 */
	public InitEnrollmentActionResponseObject getResponse() {
		return response;
	}

	/**
	 * @param response the response to set
	 */
	public void setResponse(InitEnrollmentActionResponseObject response) {
		this.response = response;
	}

}
