/*
 * Wraps one GetDynamicKeyboardActionResponseObject; the field is null until set, and the getter
 * and setter pass the reference through unchanged.
 */
package com.alremex.bfi.wta.protocol.response.OOB.containers;

import com.alremex.bfi.wta.protocol.response.OOB.Objects.GetDynamicKeyboardActionResponseObject;

public class GetDynamicKeyboardActionResponse {

	private GetDynamicKeyboardActionResponseObject response;

	public GetDynamicKeyboardActionResponseObject getResponse() {
		return response;
	}

	public void setResponse(GetDynamicKeyboardActionResponseObject response) {
		this.response = response;
	}


	
}
