package com.alremex.bfi.wta.protocol.request.OOB.containers;

import com.alremex.bfi.wta.protocol.request.OOB.Objects.GetDynamicKeyboardActionRequestObject;

public class GetDynamicKeyboardActionRequest {

	private GetDynamicKeyboardActionRequestObject getDynamicKeyboardAction;

	public GetDynamicKeyboardActionRequest() {
	}

	/**
	 *
	 * @return Body data for the request on the dynamic keyboard service.
	 */
	public GetDynamicKeyboardActionRequestObject getGetDynamicKeyboardAction() {
		return this.getDynamicKeyboardAction;
	}

	/**
	 * 
	 * @param getDynamicKeyboardAction
	 *            Body data for the request on the dynamic keyboard service.
	 */
	public void setGetDynamicKeyboardAction(GetDynamicKeyboardActionRequestObject getDynamicKeyboardAction) {
		this.getDynamicKeyboardAction = getDynamicKeyboardAction;
	}

}
