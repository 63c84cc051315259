/*
 * Response for the dynamic-keyboard action, adding one string, positionCVD, to the inherited
 * return code and label; it is null until set.
 */
package com.alremex.bfi.wta.protocol.response.OOB.Objects;

import com.alremex.bfi.wta.protocol.response.CommonServerResponse;

public class GetDynamicKeyboardActionResponseObject extends CommonServerResponse {
	
	private String positionCVD;

	public String getPositionCVD() {
		return positionCVD;
	}

	public void setPositionCVD(String positionCVD) {
		this.positionCVD = positionCVD;
	}

	

}
