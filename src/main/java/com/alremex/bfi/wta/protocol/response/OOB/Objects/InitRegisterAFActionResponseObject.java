/*
 * Response for the init-register-AF action, carrying one fidoChallenge string alongside the
 * inherited return code and label; it is null until set.
 */
package com.alremex.bfi.wta.protocol.response.OOB.Objects;

import com.alremex.bfi.wta.protocol.response.CommonServerResponse;

public class InitRegisterAFActionResponseObject extends CommonServerResponse {
	
	private String fidoChallenge;

	public String getFidoChallenge() {
		return fidoChallenge;
	}

	public void setFidoChallenge(String fidoChallenge) {
		this.fidoChallenge = fidoChallenge;
	}

	
	

}
