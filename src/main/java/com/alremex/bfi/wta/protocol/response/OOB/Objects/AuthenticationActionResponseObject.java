/*
 * Response for the authentication action: adds a script string and a SEAProofMobile to the
 * inherited return code and label, each held by reference and null until set.
 */
package com.alremex.bfi.wta.protocol.response.OOB.Objects;

import com.alremex.bfi.sea.protocol.common.SEAProofMobile;
import com.alremex.bfi.wta.protocol.response.CommonServerResponse;

public class AuthenticationActionResponseObject extends CommonServerResponse{

	private String plainTextScriptTRCLevel2;
	
	private SEAProofMobile seaProofMobile;

	/**
	 * The accessors spell the property plaintextScriptTRCLevel2 with a lower-case t, unlike the
	 * field, so tools that map by getter and setter names see that spelling.
	 */
	public String getPlaintextScriptTRCLevel2() {
		return plainTextScriptTRCLevel2;
	}

	public SEAProofMobile getSeaProofMobile() {
		return seaProofMobile;
	}

	public void setPlaintextScriptTRCLevel2(String plainTextScriptTRCLevel2) {
		this.plainTextScriptTRCLevel2 = plainTextScriptTRCLevel2;
	}

	public void setSeaProofMobile(SEAProofMobile seaProofMobile) {
		this.seaProofMobile = seaProofMobile;
	}

	
	
	
}
