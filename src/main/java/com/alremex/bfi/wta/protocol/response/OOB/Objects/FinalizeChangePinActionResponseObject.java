/*
 * Response for finalizing a pin change, adding only a list of SEAUserDataReturn to the inherited
 * code and label.
 */
package com.alremex.bfi.wta.protocol.response.OOB.Objects;

import com.alremex.bfi.sea.protocol.common.SEAUserDataReturn;
import com.alremex.bfi.wta.protocol.response.CommonServerResponse;

import java.util.List;

public class FinalizeChangePinActionResponseObject extends CommonServerResponse{
	
	private List<SEAUserDataReturn> seaUserDataReturnList;

	public List<SEAUserDataReturn> getSeaUserDataReturnList() {
		return seaUserDataReturnList;
	}

	/**
	 * Stores the caller's list reference itself; a null list stays null rather than becoming
	 * empty.
	 */
	public void setSeaUserDataReturnList(List<SEAUserDataReturn> seaUserDataReturnList) {
		this.seaUserDataReturnList = seaUserDataReturnList;
	}

}
