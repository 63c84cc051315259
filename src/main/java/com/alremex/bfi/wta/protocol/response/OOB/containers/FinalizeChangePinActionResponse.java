/*
 * Holds one FinalizeChangePinActionResponseObject, null until setResponse stores a reference;
 * getResponse hands back that same reference without copying or checking it.
 */
package com.alremex.bfi.wta.protocol.response.OOB.containers;

import com.alremex.bfi.wta.protocol.response.OOB.Objects.FinalizeChangePinActionResponseObject;

public class FinalizeChangePinActionResponse {

	
	private FinalizeChangePinActionResponseObject response;

	/**
	 * @return the response
	 */
	public FinalizeChangePinActionResponseObject getResponse() {
		return response;
	}

	/**
	 * @param response the response to set
	 */
	public void setResponse(FinalizeChangePinActionResponseObject response) {
		this.response = response;
	}

}
