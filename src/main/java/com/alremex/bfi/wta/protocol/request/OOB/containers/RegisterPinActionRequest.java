/*
 * Holds the registerPin body in a single registerPinAction field that the accessors set and return
 * unchanged. It is null before the first set.
 */
package com.alremex.bfi.wta.protocol.request.OOB.containers;

import com.alremex.bfi.wta.protocol.request.OOB.Objects.RegisterPinActionRequestObject;

public class RegisterPinActionRequest {

	/**
	 * Body object for the registerPin service
	 */
	private RegisterPinActionRequestObject registerPinAction;

	public RegisterPinActionRequest() {
	}

	public RegisterPinActionRequestObject getRegisterPinAction() {
		return this.registerPinAction;
	}

	public void setRegisterPinAction(RegisterPinActionRequestObject registerPinAction) {
		this.registerPinAction = registerPinAction;
	}

}
