/*
 * Wraps one GetSSENameActionResponseObject that begins null; setResponse replaces it and
 * getResponse returns the current reference as is.
 */
package com.alremex.bfi.wta.protocol.response.OOB.containers;

import com.alremex.bfi.wta.protocol.response.OOB.Objects.GetSSENameActionResponseObject;

public class GetSSENameActionResponse {
	
	private GetSSENameActionResponseObject response;

	public GetSSENameActionResponseObject getResponse() {
		return response;
	}

	public void setResponse(GetSSENameActionResponseObject response) {
		this.response = response;
	}

	

}
