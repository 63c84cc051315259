/*
 * Holds one TestAuthenticationWithAFActionRequestObject, kept by reference and null until set.
 */
package com.alremex.bfi.wta.protocol.request.OOB.containers;

import com.alremex.bfi.wta.protocol.request.OOB.Objects.TestAuthenticationWithAFActionRequestObject;

public class TestAuthenticationWithAFActionRequest{
	
	/**
	 * Unlike the other request holders, this property takes the full type name,
	 * testAuthenticationWithAFActionRequestObject, rather than a shorter action name, and any
	 * mapping by property name must use it.
	 */
	private TestAuthenticationWithAFActionRequestObject testAuthenticationWithAFActionRequestObject;

	public TestAuthenticationWithAFActionRequestObject getTestAuthenticationWithAFActionRequestObject() {
		return testAuthenticationWithAFActionRequestObject;
	}

	public void setTestAuthenticationWithAFActionRequestObject(
			TestAuthenticationWithAFActionRequestObject testAuthenticationWithAFActionRequestObject) {
		this.testAuthenticationWithAFActionRequestObject = testAuthenticationWithAFActionRequestObject;
	}

	

	

}
