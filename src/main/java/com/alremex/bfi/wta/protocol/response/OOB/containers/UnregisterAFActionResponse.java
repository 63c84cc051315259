/*
 * Wraps one UnregisterAFActionResponseObject, initially null, behind a getter and setter that pass
 * the reference through without checks.
 */
package com.alremex.bfi.wta.protocol.response.OOB.containers;

import com.alremex.bfi.wta.protocol.response.OOB.Objects.UnregisterAFActionResponseObject;

public class UnregisterAFActionResponse {
	private UnregisterAFActionResponseObject response;

	public UnregisterAFActionResponseObject getResponse() {
		return response;
	}

	public void setResponse(UnregisterAFActionResponseObject response) {
		this.response = response;
	}

}
