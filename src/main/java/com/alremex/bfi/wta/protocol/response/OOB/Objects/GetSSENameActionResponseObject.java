/*
 * Response for the SSE-name action, adding one string, sseName, to the inherited return code and
 * label.
 */
package com.alremex.bfi.wta.protocol.response.OOB.Objects;

import com.alremex.bfi.wta.protocol.response.CommonServerResponse;

public class GetSSENameActionResponseObject extends CommonServerResponse {
	
	
	private String sseName;

	public String getSseName() {
		return sseName;
	}

	public void setSseName(String sseName) {
		this.sseName = sseName;
	}

	
}
