package com.alremex.bfi.wta.protocol.request.OOB.containers;

import com.alremex.bfi.wta.protocol.request.OOB.Objects.GetContextListActionRequestObject;

public class GetContextListActionRequest {

	private GetContextListActionRequestObject getContextListAction;

	public GetContextListActionRequest() {
	}

	/**
	 *
	 * @return Body object for the getContextList service
	 */
	public GetContextListActionRequestObject getGetContextListAction() {
		return this.getContextListAction;
	}

	/**
	 * 
	 * @param getContextListAction
	 *            Body object for the getContextList service
	 */
	public void setGetContextListAction(GetContextListActionRequestObject getContextListAction) {
		this.getContextListAction = getContextListAction;
	}

}
