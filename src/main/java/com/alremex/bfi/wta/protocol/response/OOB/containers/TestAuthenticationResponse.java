/*
 * Holds a single TestAuthenticationResponseObject, null until assigned; the accessors store and
 * return the same reference with no validation.
 */
package com.alremex.bfi.wta.protocol.response.OOB.containers;

import com.alremex.bfi.wta.protocol.response.OOB.Objects.TestAuthenticationResponseObject;

public class TestAuthenticationResponse {
	
	private TestAuthenticationResponseObject response;

	public TestAuthenticationResponseObject getResponse() {
		return response;
	}

	public void setResponse(TestAuthenticationResponseObject response) {
		this.response = response;
	}

}
