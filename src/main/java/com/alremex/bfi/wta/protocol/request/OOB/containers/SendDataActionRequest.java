/*
 * Wraps a sendData body whose type argument the wildcard leaves open, so a
 * SendDataActionRequestObject of any type argument can be stored. The getter returns it with that
 * type unknown.
 */
package com.alremex.bfi.wta.protocol.request.OOB.containers;

import com.alremex.bfi.wta.protocol.request.OOB.Objects.SendDataActionRequestObject;

public class SendDataActionRequest {

	/**
	 * Body object for the sendData service.
	 */
	private SendDataActionRequestObject<?> sendDataAction;

	public SendDataActionRequest() {
	}

	public SendDataActionRequestObject<?> getSendDataAction() {
		return this.sendDataAction;
	}

	public void setSendDataAction(SendDataActionRequestObject<?> sendDataAction) {
		this.sendDataAction = sendDataAction;
	}

}
