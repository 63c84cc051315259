/*
 * Holds one UninstallSecretsActionResponseObject, null until setResponse runs; getResponse returns
 * that same reference unchanged.
 */
package com.alremex.bfi.wta.protocol.response.OOB.containers;

import com.alremex.bfi.wta.protocol.response.OOB.Objects.UninstallSecretsActionResponseObject;

public class UninstallSecretsActionResponse {

	private UninstallSecretsActionResponseObject response;

	public UninstallSecretsActionResponseObject getResponse() {
		return response;
	}

	public void setResponse(UninstallSecretsActionResponseObject response) {
		this.response = response;
	}

}
