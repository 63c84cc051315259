/*
 * Holds one TestAuthenticationRequestObject under the property name testAuthenticationAction;
 * nothing is checked, so the value is kept by reference and stays null until the setter is called.
 */
package com.alremex.bfi.wta.protocol.request.OOB.containers;

import com.alremex.bfi.wta.protocol.request.OOB.Objects.TestAuthenticationRequestObject;

public class TestAuthenticationRequest {
	
	private TestAuthenticationRequestObject testAuthenticationAction;

	public TestAuthenticationRequestObject getTestAuthenticationAction() {
		return testAuthenticationAction;
	}

	public void setTestAuthenticationAction(TestAuthenticationRequestObject testAuthenticationAction) {
		this.testAuthenticationAction = testAuthenticationAction;
	}
	
	

}
