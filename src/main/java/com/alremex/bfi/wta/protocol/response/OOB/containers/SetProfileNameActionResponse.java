/*
 * Holds one SetProfileNameActionResponseObject, null until setResponse is called; getResponse
 * returns the stored reference without checks or copies.
 */
package com.alremex.bfi.wta.protocol.response.OOB.containers;

import com.alremex.bfi.wta.protocol.response.OOB.Objects.SetProfileNameActionResponseObject;

public class SetProfileNameActionResponse {

	private SetProfileNameActionResponseObject response;

	public SetProfileNameActionResponseObject getResponse() {
		return response;
	}

	public void setResponse(SetProfileNameActionResponseObject response) {
		this.response = response;
	}

}
