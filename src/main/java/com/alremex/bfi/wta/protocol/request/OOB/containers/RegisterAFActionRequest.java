/*
 * Wraps the registerAF body in one registerAFAction field with plain accessors. The field holds
 * null until it is set.
 */
package com.alremex.bfi.wta.protocol.request.OOB.containers;

import com.alremex.bfi.wta.protocol.request.OOB.Objects.RegisterAFActionRequestObject;

public class RegisterAFActionRequest {

	/**
	 * registerAF body object
	 */
	private RegisterAFActionRequestObject registerAFAction;

	public RegisterAFActionRequest() {
	}

	public RegisterAFActionRequestObject getRegisterAFAction() {
		return this.registerAFAction;
	}

	public void setRegisterAFAction(RegisterAFActionRequestObject registerAFAction) {
		this.registerAFAction = registerAFAction;
	}

}
