/*
 * Wraps a single ChangePinActionResponseObject under the property name response; the getter and
 * setter store and return the same reference unchanged.
 */
package com.alremex.bfi.wta.protocol.response.OOB.containers;

import com.alremex.bfi.wta.protocol.response.OOB.Objects.ChangePinActionResponseObject;

public class ChangePinActionResponse {

	private ChangePinActionResponseObject response;

	/**
	 * @return the response
	 */
	public ChangePinActionResponseObject getResponse() {
		return response;
	}

	/**
	 * @param response the response to set
	 */
	public void setResponse(ChangePinActionResponseObject response) {
		this.response = response;
	}



}
