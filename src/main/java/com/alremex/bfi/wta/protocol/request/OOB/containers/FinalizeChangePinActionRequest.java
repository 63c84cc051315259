/*
 * Wraps the finalize-change-pin body in one finalizeChangePinAction field. The getter returns
 * exactly what the setter stored, or null before any call to the setter.
 */
package com.alremex.bfi.wta.protocol.request.OOB.containers;

import com.alremex.bfi.wta.protocol.request.OOB.Objects.FinalizeChangePinActionRequestObject;

public class FinalizeChangePinActionRequest {

	/**
	 * Body object for the finalizeChangePin service
	 */
	private FinalizeChangePinActionRequestObject finalizeChangePinAction;

	public FinalizeChangePinActionRequest() {
	}

	public FinalizeChangePinActionRequestObject getFinalizeChangePinAction() {
		return this.finalizeChangePinAction;
	}

	public void setFinalizeChangePinAction(FinalizeChangePinActionRequestObject finalizeChangePinAction) {
		this.finalizeChangePinAction = finalizeChangePinAction;
	}

}
