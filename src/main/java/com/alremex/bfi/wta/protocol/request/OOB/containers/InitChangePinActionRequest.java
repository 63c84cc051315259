/*
 * Holds the init-change-pin body object in one initChangePinAction field. Only its accessors read
 * and write it, and it is null until set.
 */
package com.alremex.bfi.wta.protocol.request.OOB.containers;

import com.alremex.bfi.wta.protocol.request.OOB.Objects.InitChangePinActionRequestObject;

public class InitChangePinActionRequest {

	private InitChangePinActionRequestObject initChangePinAction;

	public InitChangePinActionRequest() {
	}

	public InitChangePinActionRequestObject getInitChangePinAction() {
		return this.initChangePinAction;
	}

	public void setInitChangePinAction(InitChangePinActionRequestObject initChangePinAction) {
		this.initChangePinAction = initChangePinAction;
	}

}
