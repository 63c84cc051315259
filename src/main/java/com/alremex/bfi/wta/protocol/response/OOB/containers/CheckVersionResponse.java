/*
 * Wraps one CheckVersionResponseObject, created eagerly when the container is built, so
 * getResponse returns a non-null object unless setResponse later stores null.
 */
package com.alremex.bfi.wta.protocol.response.OOB.containers;

import com.alremex.bfi.wta.protocol.response.OOB.Objects.CheckVersionResponseObject;

public class CheckVersionResponse {
	
	CheckVersionResponseObject response = new CheckVersionResponseObject();

	public CheckVersionResponseObject getResponse() {
		return response;
	}

	public void setResponse(CheckVersionResponseObject response) {
		this.response = response;
	}

	

}
