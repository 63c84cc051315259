/*
 * Holds one InitAuthenticationActionResponseObject that starts null; setResponse overwrites it and
 * getResponse returns the stored reference unchanged.
 */
package com.alremex.bfi.wta.protocol.response.OOB.containers;

import com.alremex.bfi.wta.protocol.response.OOB.Objects.InitAuthenticationActionResponseObject;

public class InitAuthenticationActionResponse {
	
	private InitAuthenticationActionResponseObject response;

	public InitAuthenticationActionResponseObject getResponse() {
		return response;
	}

	public void setResponse(InitAuthenticationActionResponseObject response) {
		this.response = response;
	}

	

}
