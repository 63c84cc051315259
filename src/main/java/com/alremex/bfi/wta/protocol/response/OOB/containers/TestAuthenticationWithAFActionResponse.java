/*
 * Wraps one TestAuthenticationWithAFActionResponseObject that starts null; getResponse returns
 * whatever setResponse last stored, which may itself be null.
 */
package com.alremex.bfi.wta.protocol.response.OOB.containers;

import com.alremex.bfi.wta.protocol.response.OOB.Objects.TestAuthenticationWithAFActionResponseObject;

public class TestAuthenticationWithAFActionResponse {
	
	private TestAuthenticationWithAFActionResponseObject response;

	public TestAuthenticationWithAFActionResponseObject getResponse() {
		return response;
	}

	public void setResponse(TestAuthenticationWithAFActionResponseObject response) {
		this.response = response;
	}

}
