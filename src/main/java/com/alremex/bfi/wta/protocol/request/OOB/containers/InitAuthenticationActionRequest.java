package com.alremex.bfi.wta.protocol.request.OOB.containers;

import com.alremex.bfi.wta.protocol.request.OOB.Objects.InitAuthenticationActionRequestObject;

public class InitAuthenticationActionRequest {

	/**
	 * Body for the initAuthentication processing action
	 */
	private InitAuthenticationActionRequestObject initAuthenticationAction;

	public InitAuthenticationActionRequest() {
	}

	/**
	 *
	 * @return Body data for the request on the initAuthentication service.
	 */
	public InitAuthenticationActionRequestObject getInitAuthenticationAction() {
		return this.initAuthenticationAction;
	}

	/**
	 * 
	 * @param initAuthenticationAction
	 *            Body data for the request on the initAuthentication service.
	 */
	public void setInitAuthenticationAction(InitAuthenticationActionRequestObject initAuthenticationAction) {
		this.initAuthenticationAction = initAuthenticationAction;
	}

}
