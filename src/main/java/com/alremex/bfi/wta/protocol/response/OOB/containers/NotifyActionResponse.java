package com.alremex.bfi.wta.protocol.response.OOB.containers;

import com.alremex.bfi.wta.protocol.response.OOB.Objects.NotifyActionResponseObject;

public class NotifyActionResponse {
	
	private NotifyActionResponseObject response;

	/**
	 * @return the response
	 */
	public NotifyActionResponseObject getResponse() {
		return response;
	}

	/**
	 * @param response the response to set
	 */
	public void setResponse(NotifyActionResponseObject response) {
		this.response = response;
	}

}
