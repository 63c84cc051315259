/*
 * Wraps one RefusalActionResponseObject, initially null; the getter returns whatever reference the
 * setter last stored.
 */
package com.alremex.bfi.wta.protocol.response.OOB.containers;

import com.alremex.bfi.wta.protocol.response.OOB.Objects.RefusalActionResponseObject;

public class RefusalActionResponse {

	private RefusalActionResponseObject response;

	public RefusalActionResponseObject getResponse() {
		return response;
	}

	public void setResponse(RefusalActionResponseObject response) {
		this.response = response;
	}

	

}
