package com.alremex.bfi.wta.protocol.request.OOB.containers;

import com.alremex.bfi.wta.protocol.request.OOB.Objects.GetAuthentKeyActionRequestObject;

public class GetAuthentKeyActionRequest {

	private GetAuthentKeyActionRequestObject getAuthentKeyAction;

	public GetAuthentKeyActionRequest() {
	}

	/**
	 *
	 * @return Body object for the getAuthentKey service
	 */
	public GetAuthentKeyActionRequestObject getGetAuthentKeyAction() {
		return this.getAuthentKeyAction;
	}

	/**
	 * 
	 * @param getAuthentKeyAction
	 *            Body object for the getAuthentKey service
	 */
	public void setGetAuthentKeyAction(GetAuthentKeyActionRequestObject getAuthentKeyAction) {
		this.getAuthentKeyAction = getAuthentKeyAction;
	}

}
