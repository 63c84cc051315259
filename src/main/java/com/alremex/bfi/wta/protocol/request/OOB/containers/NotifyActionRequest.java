package com.alremex.bfi.wta.protocol.request.OOB.containers;

import com.alremex.bfi.wta.protocol.request.OOB.Objects.NotifyActionRequestObject;

public class NotifyActionRequest {

	private NotifyActionRequestObject notifyAction;

	public NotifyActionRequest() {
	}

	/**
	 * 
	 * @return Body object for the request used to notify the Trusted center
	 */
	public NotifyActionRequestObject getNotifyAction() {
		return this.notifyAction;
	}

	/**
	 * 
	 * @param notifyAction
	 *            Body object for the request used to notify the Trusted center
	 */
	public void setNotifyAction(NotifyActionRequestObject notifyAction) {
		this.notifyAction = notifyAction;
	}

}
