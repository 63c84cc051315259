/*
 * Holds one UninstallSecretsActionRequestObject under the property uninstallSecretsAction, with a
 * plain getter and setter; the value is kept by reference and is null until assigned.
 */
package com.alremex.bfi.wta.protocol.request.OOB.containers;

import com.alremex.bfi.wta.protocol.request.OOB.Objects.UninstallSecretsActionRequestObject;

public class UninstallSecretsActionRequest {

	private UninstallSecretsActionRequestObject uninstallSecretsAction;

	public UninstallSecretsActionRequestObject getUninstallSecretsAction() {
		return uninstallSecretsAction;
	}

	public void setUninstallSecretsAction(UninstallSecretsActionRequestObject uninstallSecretsAction) {
		this.uninstallSecretsAction = uninstallSecretsAction;
	}
	
	
	
}
