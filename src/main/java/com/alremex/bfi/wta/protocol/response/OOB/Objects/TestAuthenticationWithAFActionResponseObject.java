/*
 * Response for the test-authentication-with-AF action, adding a list of SEAClearData to the
 * inherited return code and label.
 */
package com.alremex.bfi.wta.protocol.response.OOB.Objects;

import com.alremex.bfi.sea.protocol.common.SEAClearData;
import com.alremex.bfi.wta.protocol.response.CommonServerResponse;

import java.util.List;

public class TestAuthenticationWithAFActionResponseObject extends CommonServerResponse{
	
	private List<SEAClearData> seaClearDataList;

	public List<SEAClearData> getSeaClearDataList() {
		return seaClearDataList;
	}

	/**
	 * Keeps the given list reference, so a null argument leaves the getter returning null.
	 */
	public void setSeaClearDataList(List<SEAClearData> seaClearDataList) {
		this.seaClearDataList = seaClearDataList;
	}

	

}
