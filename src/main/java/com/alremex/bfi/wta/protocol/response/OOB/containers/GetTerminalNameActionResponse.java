/*
 * Holds a single GetTerminalNameActionResponseObject, null until assigned; getResponse returns
 * exactly what setResponse last stored, with no copying.
 */
package com.alremex.bfi.wta.protocol.response.OOB.containers;

import com.alremex.bfi.wta.protocol.response.OOB.Objects.GetTerminalNameActionResponseObject;

public class GetTerminalNameActionResponse {
	
	private GetTerminalNameActionResponseObject response;

	public GetTerminalNameActionResponseObject getResponse() {
		return response;
	}

	public void setResponse(GetTerminalNameActionResponseObject response) {
		this.response = response;
	}

	

}
