/*
 * Holds the getTerminalName body in a single getTerminalNameAction field that the accessors read
 * and write as given. It stays null until setGetTerminalNameAction is called.
 */
package com.alremex.bfi.wta.protocol.request.OOB.containers;

import com.alremex.bfi.wta.protocol.request.OOB.Objects.GetTerminalNameActionRequestObject;

public class GetTerminalNameActionRequest {

	/**
	 * Body object for the getTerminalName service
	 */
	private GetTerminalNameActionRequestObject getTerminalNameAction;

	public GetTerminalNameActionRequest() {
	}

	public GetTerminalNameActionRequestObject getGetTerminalNameAction() {
		return this.getTerminalNameAction;
	}

	public void setGetTerminalNameAction(GetTerminalNameActionRequestObject getTerminalNameAction) {
		this.getTerminalNameAction = getTerminalNameAction;
	}

}
