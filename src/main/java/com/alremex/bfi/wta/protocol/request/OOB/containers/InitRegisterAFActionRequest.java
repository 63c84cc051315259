/*
 * Holds the InitRegisterAF body object in one initRegisterAFAction field. The accessors pass the
 * reference through unchanged, and it is null until setInitRegisterAFAction runs.
 */
package com.alremex.bfi.wta.protocol.request.OOB.containers;

import com.alremex.bfi.wta.protocol.request.OOB.Objects.InitRegisterAFActionRequestObject;

public class InitRegisterAFActionRequest {

	/**
	 * Body object of the InitRegisterAF service
	 */
	private InitRegisterAFActionRequestObject initRegisterAFAction;

	public InitRegisterAFActionRequest() {
	}

	public InitRegisterAFActionRequestObject getInitRegisterAFAction() {
		return this.initRegisterAFAction;
	}

	public void setInitRegisterAFAction(InitRegisterAFActionRequestObject initRegisterAFAction) {
		this.initRegisterAFAction = initRegisterAFAction;
	}

}
