/*
 * Response that carries one profile name on top of the CommonServerResponse fields.
 */
package com.alremex.bfi.wta.protocol.response.OOB.Objects;

import com.alremex.bfi.wta.protocol.response.CommonServerResponse;

public class GetProfileNameActionResponseObject extends CommonServerResponse {
	
	
	/**
	 * Plain string with no checks; null until setProfileName is called.
	 */
	private String profileName;

	public String getProfileName() {
		return profileName;
	}

	public void setProfileName(String profileName) {
		this.profileName = profileName;
	}

	
}
