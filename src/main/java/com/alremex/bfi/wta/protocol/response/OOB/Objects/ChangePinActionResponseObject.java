/*
 * Response for the change-pin action: adds a script string and a list of SEAUserDataReturn entries
 * to the inherited return code and label.
 */
package com.alremex.bfi.wta.protocol.response.OOB.Objects;

import com.alremex.bfi.sea.protocol.common.SEAUserDataReturn;
import com.alremex.bfi.wta.protocol.response.CommonServerResponse;

import java.util.List;

public class ChangePinActionResponseObject extends CommonServerResponse{
	
	private String plainScriptTRCLevel2;
	
	private List<SEAUserDataReturn> seaUserDataReturnList;

	/**
	 * The accessors name the property plainTextScriptTRCLevel2 while the field is
	 * plainScriptTRCLevel2, so mapping by accessor uses the longer name.
	 */
	public String getPlainTextScriptTRCLevel2() {
		return plainScriptTRCLevel2;
	}

	public List<SEAUserDataReturn> getSeaUserDataReturnList() {
		return seaUserDataReturnList;
	}

	public void setPlainTextScriptTRCLevel2(String plainScriptTRCLevel2) {
		this.plainScriptTRCLevel2 = plainScriptTRCLevel2;
	}

	public void setSeaUserDataReturnList(List<SEAUserDataReturn> seaUserDataReturnList) {
		this.seaUserDataReturnList = seaUserDataReturnList;
	}

	
}
