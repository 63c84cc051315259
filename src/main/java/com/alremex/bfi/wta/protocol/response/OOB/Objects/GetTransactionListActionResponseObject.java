/*
 * Response for the transaction-list action, adding a list of SEATransaction to the inherited
 * return code and label.
 */
package com.alremex.bfi.wta.protocol.response.OOB.Objects;

import com.alremex.bfi.sea.protocol.common.SEATransaction;
import com.alremex.bfi.wta.protocol.response.CommonServerResponse;

import java.util.List;

public class GetTransactionListActionResponseObject extends CommonServerResponse{
	
	private List<SEATransaction> seaTransactionList;

	public List<SEATransaction> getSeaTransactionList() {
		return seaTransactionList;
	}

	/**
	 * The list reference is kept as given, so no copy shields this object from later changes the
	 * caller makes to it.
	 */
	public void setSeaTransactionList(List<SEATransaction> seaTransactionList) {
		this.seaTransactionList = seaTransactionList;
	}
	
	
	
	

}
