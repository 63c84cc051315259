/*
 * Holds one GetProfileNameActionResponseObject, null until setResponse is called; the accessors
 * store and return the same reference with no checks.
 */
package com.alremex.bfi.wta.protocol.response.OOB.containers;

import com.alremex.bfi.wta.protocol.response.OOB.Objects.GetProfileNameActionResponseObject;

public class GetProfileNameActionResponse {

	private GetProfileNameActionResponseObject response;

	public GetProfileNameActionResponseObject getResponse() {
		return response;
	}

	public void setResponse(GetProfileNameActionResponseObject response) {
		this.response = response;
	}



}
