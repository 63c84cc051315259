/*
 * Holds one UnregisterAFActionRequestObject under the property unregisterAFAction; the setter
 * keeps whatever reference it gets, null included, and the getter returns it unchanged.
 */
package com.alremex.bfi.wta.protocol.request.OOB.containers;

import com.alremex.bfi.wta.protocol.request.OOB.Objects.UnregisterAFActionRequestObject;

public class UnregisterAFActionRequest{
	
	private UnregisterAFActionRequestObject unregisterAFAction;

	public UnregisterAFActionRequestObject getUnregisterAFAction() {
		return unregisterAFAction;
	}

	public void setUnregisterAFAction(UnregisterAFActionRequestObject unregisterAFAction) {
		this.unregisterAFAction = unregisterAFAction;
	}

	

}
