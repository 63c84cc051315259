package com.alremex.bfi.wta.protocol.request.OOB.containers;

import com.alremex.bfi.wta.protocol.request.OOB.Objects.FinalizeAuthenticationActionRequestObject;

public class FinalizeAuthenticationRequest {

	private FinalizeAuthenticationActionRequestObject finalizeAuthenticationAction;

	public FinalizeAuthenticationRequest() {
	}

	/**
	 *
	 * @return Body data for the request on the finalizeAuthentication service.
	 */
	public FinalizeAuthenticationActionRequestObject getFinalizeAuthenticationAction() {
		return this.finalizeAuthenticationAction;
	}

	/**
	 * 
	 * @param finalizeAuthenticationAction
	 *            Body data for the request on the finalizeAuthentication service.
	 */
	public void setFinalizeAuthenticationAction(FinalizeAuthenticationActionRequestObject finalizeAuthenticationAction) {
		this.finalizeAuthenticationAction = finalizeAuthenticationAction;
	}

}
