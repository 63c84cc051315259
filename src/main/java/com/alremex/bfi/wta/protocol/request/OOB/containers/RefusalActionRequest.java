package com.alremex.bfi.wta.protocol.request.OOB.containers;

import com.alremex.bfi.wta.protocol.request.OOB.Objects.RefusalActionRequestObject;

public class RefusalActionRequest {

	/**
	 * Body for the apply refusal action
	 */
	private RefusalActionRequestObject refusalAction;

	public RefusalActionRequest() {
	}

	/**
	 *
	 * @return Body data for the request on the refusal service.
	 */
	public RefusalActionRequestObject getRefusalAction() {
		return this.refusalAction;
	}

	/**
	 * 
	 * @param refusalAction
	 *            Body data for the request on the refusal service.
	 */
	public void setRefusalAction(RefusalActionRequestObject refusalAction) {
		this.refusalAction = refusalAction;
	}

}
