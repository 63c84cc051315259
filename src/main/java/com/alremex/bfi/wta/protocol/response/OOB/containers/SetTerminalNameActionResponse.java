/*
 * Wraps one SetTerminalNameActionResponseObject that begins null; the setter replaces it and the
 * getter returns it as stored.
 */
package com.alremex.bfi.wta.protocol.response.OOB.containers;

import com.alremex.bfi.wta.protocol.response.OOB.Objects.SetTerminalNameActionResponseObject;

public class SetTerminalNameActionResponse {

	private SetTerminalNameActionResponseObject response;

	public SetTerminalNameActionResponseObject getResponse() {
		return response;
	}

	public void setResponse(SetTerminalNameActionResponseObject response) {
		this.response = response;
	}

}
