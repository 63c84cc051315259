/*
 * Response for starting enrollment: two identifier strings, randomId and seaId, a
 * SEAUserDataReturn list and a plain-text script string, on top of the inherited return code and
 * label.
 */
package com.alremex.bfi.wta.protocol.response.OOB.Objects;

import com.alremex.bfi.sea.protocol.common.SEAUserDataReturn;
import com.alremex.bfi.wta.protocol.response.CommonServerResponse;

import java.util.List;

public class InitEnrollmentActionResponseObject extends CommonServerResponse{
	
	private String randomId;
	
	private String seaId;
	
	private List<SEAUserDataReturn> seaUserDataReturnList;
	
	/**
	 * Unlike AuthenticationActionResponseObject, these accessors keep the field's capital T, so
	 * the property name is plainTextScriptTRCLevel2.
	 */
	private String plainTextScriptTRCLevel2;

	public String getPlainTextScriptTRCLevel2() {
		return plainTextScriptTRCLevel2;
	}

	public String getRandomId() {
		return randomId;
	}

	public String getSeaId() {
		return seaId;
	}

	public List<SEAUserDataReturn> getSeaUserDataReturnList() {
		return seaUserDataReturnList;
	}

	public void setPlainTextScriptTRCLevel2(String plainTextScriptTRCLevel2) {
		this.plainTextScriptTRCLevel2 = plainTextScriptTRCLevel2;
	}

	public void setRandomId(String randomId) {
		this.randomId = randomId;
	}

	public void setSeaId(String seaId) {
		this.seaId = seaId;
	}

	/**
	 * Stores the list reference as passed; null is accepted and no copy is made.
	 */
	public void setSeaUserDataReturnList(List<SEAUserDataReturn> seaUserDataReturnList) {
		this.seaUserDataReturnList = seaUserDataReturnList;
	}

	
	

}
