/*
 * Holds one CheckVersionRequestObject in the checkVersionAction property, which plain accessors
 * set and read. The field is null until it is set.
 */
package com.alremex.bfi.wta.protocol.request.OOB.containers;

import com.alremex.bfi.wta.protocol.request.OOB.Objects.CheckVersionRequestObject;

public class CheckVersionAction {

	private CheckVersionRequestObject checkVersionAction;

	public CheckVersionAction() {
	}

	public CheckVersionRequestObject getCheckVersionAction() {
		return this.checkVersionAction;
	}

	public void setCheckVersionAction(CheckVersionRequestObject checkVersionAction) {
		this.checkVersionAction = checkVersionAction;
	}

}
