/*
 * Wraps one AuthenticationActionResponseObject in a field that starts null until setResponse is
 * called; getResponse returns whatever was last stored, null included.
 */
package com.alremex.bfi.wta.protocol.response.OOB.containers;

import com.alremex.bfi.wta.protocol.response.OOB.Objects.AuthenticationActionResponseObject;

public class AuthenticationActionResponse {

	private AuthenticationActionResponseObject response;

	/**
	 * @return the response
	 */
	public AuthenticationActionResponseObject getResponse() {
		return response;
	}

	/**
	 * @param response the response to set
	 */
	public void setResponse(AuthenticationActionResponseObject response) {
		this.response = response;
	}


}
