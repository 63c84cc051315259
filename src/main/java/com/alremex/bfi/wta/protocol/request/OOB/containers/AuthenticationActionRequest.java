package com.alremex.bfi.wta.protocol.request.OOB.containers;

import com.alremex.bfi.wta.protocol.request.OOB.Objects.AuthenticationActionRequestObject;

public class AuthenticationActionRequest {

	private AuthenticationActionRequestObject authenticationAction;

	public AuthenticationActionRequest() {
	}

	/**
	 *
	 * @return Body data fot the request on the authentication service.
	 */
	public AuthenticationActionRequestObject getAuthenticationAction() {
		return this.authenticationAction;
	}

	/**
	 * 
	 * @param authenticationAction
	 *            Body data fot the request on the authentication service.
	 */
	public void setAuthenticationAction(AuthenticationActionRequestObject authenticationAction) {
		this.authenticationAction = authenticationAction;
	}

}
