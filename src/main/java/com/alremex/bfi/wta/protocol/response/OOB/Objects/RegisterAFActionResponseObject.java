/*
 * Response for the register-AF action: a SEATrustedData, a SEAAuthData and a SEAUserDataReturn
 * list, added to the inherited return code and label, each stored by reference and null until set.
 */
package com.alremex.bfi.wta.protocol.response.OOB.Objects;

import com.alremex.bfi.sea.protocol.common.SEAAuthData;
import com.alremex.bfi.sea.protocol.common.SEATrustedData;
import com.alremex.bfi.sea.protocol.common.SEAUserDataReturn;
import com.alremex.bfi.wta.protocol.response.CommonServerResponse;

import java.util.List;

public class RegisterAFActionResponseObject extends CommonServerResponse{
	
	
	
	/**
	 * Named seaTrustedData here, while the challenge-key and init-change-pin responses call a
	 * field of the same type seaTrustedAuthContext.
	 */
	private SEATrustedData seaTrustedData;
	
	private SEAAuthData seaAuthData;
	
	private List<SEAUserDataReturn> seaUserDataReturnList;

	public SEATrustedData getSeaTrustedData() {
		return seaTrustedData;
	}

	public SEAAuthData getSeaAuthData() {
		return seaAuthData;
	}

	public List<SEAUserDataReturn> getSeaUserDataReturnList() {
		return seaUserDataReturnList;
	}

	public void setSeaTrustedData(SEATrustedData seaTrustedData) {
		this.seaTrustedData = seaTrustedData;
	}

	public void setSeaAuthData(SEAAuthData seaAuthData) {
		this.seaAuthData = seaAuthData;
	}

	public void setSeaUserDataReturnList(List<SEAUserDataReturn> seaUserDataReturnList) {
		this.seaUserDataReturnList = seaUserDataReturnList;
	}


}
