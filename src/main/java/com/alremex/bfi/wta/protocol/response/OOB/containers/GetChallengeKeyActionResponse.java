/*
 * Wraps one GetChallengeKeyActionResponseObject, null by default; its field has package access, so
 * same-package code may bypass the accessors.
 */
package com.alremex.bfi.wta.protocol.response.OOB.containers;

import com.alremex.bfi.wta.protocol.response.OOB.Objects.GetChallengeKeyActionResponseObject;

public class GetChallengeKeyActionResponse {
	
	GetChallengeKeyActionResponseObject response;

	public GetChallengeKeyActionResponseObject getResponse() {
		return response;
	}

	public void setResponse(GetChallengeKeyActionResponseObject response) {
		this.response = response;
	}


}
