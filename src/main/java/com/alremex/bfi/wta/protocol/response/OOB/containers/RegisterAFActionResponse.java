/*
 * Holds one RegisterAFActionResponseObject that stays null until setResponse assigns it; both
 * accessors pass the reference through unchanged.
 */
package com.alremex.bfi.wta.protocol.response.OOB.containers;

import com.alremex.bfi.wta.protocol.response.OOB.Objects.RegisterAFActionResponseObject;

public class RegisterAFActionResponse {

	
	private RegisterAFActionResponseObject response;

	public RegisterAFActionResponseObject getResponse() {
		return response;
	}

	public void setResponse(RegisterAFActionResponseObject response) {
		this.response = response;
	}

	

}
