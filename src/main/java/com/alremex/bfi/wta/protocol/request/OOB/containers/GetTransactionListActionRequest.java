/*
 * Wraps one GetTransactionListActionRequestObject under getTransactionListAction. The accessors
 * store and return the same reference, and the field starts out null.
 */
package com.alremex.bfi.wta.protocol.request.OOB.containers;

import com.alremex.bfi.wta.protocol.request.OOB.Objects.GetTransactionListActionRequestObject;

public class GetTransactionListActionRequest {

	private GetTransactionListActionRequestObject getTransactionListAction;

	public GetTransactionListActionRequest() {
	}

	public GetTransactionListActionRequestObject getGetTransactionListAction() {
		return this.getTransactionListAction;
	}

	public void setGetTransactionListAction(GetTransactionListActionRequestObject getTransactionListAction) {
		this.getTransactionListAction = getTransactionListAction;
	}

}
