/*
 * Holds one InitRegisterAFActionResponseObject that begins null; getResponse yields null until
 * setResponse has stored a reference, and afterwards returns that same reference.
 */
package com.alremex.bfi.wta.protocol.response.OOB.containers;

import com.alremex.bfi.wta.protocol.response.OOB.Objects.InitRegisterAFActionResponseObject;

public class InitRegisterAFActionResponse {

	
	private InitRegisterAFActionResponseObject response;

	/**
	 * @return the response
	 */
	public InitRegisterAFActionResponseObject getResponse() {
		return response;
	}

	/**
	 * @param response the response to set
	 */
	public void setResponse(InitRegisterAFActionResponseObject response) {
		this.response = response;
	}

}
