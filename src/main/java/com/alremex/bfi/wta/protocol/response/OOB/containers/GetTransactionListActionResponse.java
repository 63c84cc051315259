/*
 * Wraps one GetTransactionListActionResponseObject, null by default; the field has package access,
 * so same-package code can set it directly.
 */
package com.alremex.bfi.wta.protocol.response.OOB.containers;

import com.alremex.bfi.wta.protocol.response.OOB.Objects.GetTransactionListActionResponseObject;

public class GetTransactionListActionResponse {
	
	GetTransactionListActionResponseObject response;

	public GetTransactionListActionResponseObject getResponse() {
		return response;
	}

	public void setResponse(GetTransactionListActionResponseObject response) {
		this.response = response;
	}

	

}
