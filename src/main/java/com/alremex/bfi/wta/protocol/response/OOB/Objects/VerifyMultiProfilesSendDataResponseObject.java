/*
 * Carries one seaId string through a getter and setter with no checks; it stays null until set.
 */
package com.alremex.bfi.wta.protocol.response.OOB.Objects;

public class VerifyMultiProfilesSendDataResponseObject {

	private String seaId;

	public String getSeaId() {
		return seaId;
	}

	public void setSeaId(String seaId) {
		this.seaId = seaId;
	}
}
