/*
 * Wraps one InitChangePinActionResponseObject, null until setResponse is called, with accessors
 * that neither check nor copy the reference.
 */
package com.alremex.bfi.wta.protocol.response.OOB.containers;

import com.alremex.bfi.wta.protocol.response.OOB.Objects.InitChangePinActionResponseObject;

public class InitChangePinActionResponse {

	
	private InitChangePinActionResponseObject response;

	public InitChangePinActionResponseObject getResponse() {
		return response;
	}

	public void setResponse(InitChangePinActionResponseObject response) {
		this.response = response;
	}


}
