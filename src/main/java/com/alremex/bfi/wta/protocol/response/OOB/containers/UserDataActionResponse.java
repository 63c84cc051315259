/*
 * Holds one UserDataActionResponseObject that begins null; setResponse replaces it and getResponse
 * returns the stored reference.
 */
package com.alremex.bfi.wta.protocol.response.OOB.containers;

import com.alremex.bfi.wta.protocol.response.OOB.Objects.UserDataActionResponseObject;

public class UserDataActionResponse {

	private UserDataActionResponseObject response;

	public UserDataActionResponseObject getResponse() {
		return response;
	}

	public void setResponse(UserDataActionResponseObject response) {
		this.response = response;
	}

}
