/*
 * Wraps a ChangePinActionRequestObject as the single changePinAction property and adds no logic of
 * its own. The field is null until setChangePinAction is called.
 */
package com.alremex.bfi.wta.protocol.request.OOB.containers;

import com.alremex.bfi.wta.protocol.request.OOB.Objects.ChangePinActionRequestObject;

public class ChangePinActionRequest {

	/**
	 * Body object for the changePin service
	 */
	private ChangePinActionRequestObject changePinAction;

	public ChangePinActionRequest() {
	}

	public ChangePinActionRequestObject getChangePinAction() {
		return this.changePinAction;
	}

	public void setChangePinAction(ChangePinActionRequestObject changePinAction) {
		this.changePinAction = changePinAction;
	}

}
