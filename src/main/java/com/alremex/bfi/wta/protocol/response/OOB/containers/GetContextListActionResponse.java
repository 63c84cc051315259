/*
 * Holds a single GetContextListActionResponseObject that stays null until setResponse is called;
 * getResponse returns the stored reference, so callers share one object with this wrapper.
 */
package com.alremex.bfi.wta.protocol.response.OOB.containers;

import com.alremex.bfi.wta.protocol.response.OOB.Objects.GetContextListActionResponseObject;

public class GetContextListActionResponse {

	private GetContextListActionResponseObject response;

	/**
	 * @return the response
	 */
	public GetContextListActionResponseObject getResponse() {
		return response;
	}

	/**
	 * @param response the response to set
	 */
	public void setResponse(GetContextListActionResponseObject response) {
		this.response = response;
	}






}
