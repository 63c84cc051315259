/*
 * Wraps one RegisterPinActionResponseObject, null by default; its field has package access, so
 * same-package code may bypass the accessors.
 */
package com.alremex.bfi.wta.protocol.response.OOB.containers;

import com.alremex.bfi.wta.protocol.response.OOB.Objects.RegisterPinActionResponseObject;

public class RegisterPinActionResponse {

	
	RegisterPinActionResponseObject response;

	public RegisterPinActionResponseObject getResponse() {
		return response;
	}

	public void setResponse(RegisterPinActionResponseObject response) {
		this.response = response;
	}


}
