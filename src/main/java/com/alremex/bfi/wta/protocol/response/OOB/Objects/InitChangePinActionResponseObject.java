/*
 * Response for starting a pin change: a seed, an encrypted script string, a SEAAuthContext and a
 * SEATrustedData for that context, beside the inherited return code and label.
 */
package com.alremex.bfi.wta.protocol.response.OOB.Objects;

import com.alremex.bfi.sea.protocol.common.SEAAuthContext;
import com.alremex.bfi.sea.protocol.common.SEATrustedData;
import com.alremex.bfi.wta.protocol.response.CommonServerResponse;

public class InitChangePinActionResponseObject extends CommonServerResponse{
	
	
	/**
	 * Declared first but read by the last getter; field order sets no order of calls here, since
	 * each field is independent and null until set.
	 */
	private String seed;
	
	private String encryptedScriptTRCLevel2;
	
	private SEAAuthContext seaAuthContext;
	
	/**
	 * Uses the same type and name as the field in GetChallengeKeyActionResponseObject, though this
	 * class has no challenge-key field.
	 */
	private SEATrustedData seaTrustedAuthContext;

	public String getEncryptedScriptTRCLevel2() {
		return encryptedScriptTRCLevel2;
	}

	public SEAAuthContext getSeaAuthContext() {
		return seaAuthContext;
	}

	public SEATrustedData getSeaTrustedAuthContext() {
		return seaTrustedAuthContext;
	}

	public String getSeed() {
		return seed;
	}

	public void setEncryptedScriptTRCLevel2(String encryptedScriptTRCLevel2) {
		this.encryptedScriptTRCLevel2 = encryptedScriptTRCLevel2;
	}

	public void setSeaAuthContext(SEAAuthContext seaAuthContext) {
		this.seaAuthContext = seaAuthContext;
	}

	public void setSeaTrustedAuthContext(SEATrustedData seaTrustedAuthContext) {
		this.seaTrustedAuthContext = seaTrustedAuthContext;
	}

	public void setSeed(String seed) {
		this.seed = seed;
	}

	
}
