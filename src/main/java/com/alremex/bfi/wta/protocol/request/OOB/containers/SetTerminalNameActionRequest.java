/*
 * Wraps a single SetTerminalNameActionRequestObject in a one-field holder, read and written
 * through its getter and setter; the field stays null until set.
 */
package com.alremex.bfi.wta.protocol.request.OOB.containers;

import com.alremex.bfi.wta.protocol.request.OOB.Objects.SetTerminalNameActionRequestObject;

public class SetTerminalNameActionRequest {

	private SetTerminalNameActionRequestObject setTerminalNameAction;

	public SetTerminalNameActionRequestObject getSetTerminalNameAction() {
		return setTerminalNameAction;
	}

	public void setSetTerminalNameAction(SetTerminalNameActionRequestObject setTerminalNameAction) {
		this.setTerminalNameAction = setTerminalNameAction;
	}
	
	
	
}
