/*
 * Wraps one SendDataActionResponseObject typed by this container's own T, so both accessors keep
 * the caller's chosen payload type; the field starts null.
 */
package com.alremex.bfi.wta.protocol.response.OOB.containers;

import com.alremex.bfi.wta.protocol.response.OOB.Objects.SendDataActionResponseObject;

public class SendDataActionResponse<T> {
	
	private SendDataActionResponseObject<T> response;

	public SendDataActionResponseObject<T> getResponse() {
		return response;
	}

	public void setResponse(SendDataActionResponseObject<T> response) {
		this.response = response;
	}

	

}
