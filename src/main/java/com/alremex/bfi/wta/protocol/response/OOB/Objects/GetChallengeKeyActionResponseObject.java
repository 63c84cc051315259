/*
 * Response for the challenge-key action: a SEAAuthContext plus two SEATrustedData values, one for
 * the auth context and one for the challenge key, on top of the inherited return code and label.
 */
package com.alremex.bfi.wta.protocol.response.OOB.Objects;

import com.alremex.bfi.sea.protocol.common.SEAAuthContext;
import com.alremex.bfi.sea.protocol.common.SEATrustedData;
import com.alremex.bfi.wta.protocol.response.CommonServerResponse;

public class GetChallengeKeyActionResponseObject extends CommonServerResponse{
	
	private SEAAuthContext seaAuthContext;
	
	/**
	 * Has the same type as seaTrustedChallengeKey, so passing one where the other belongs still
	 * compiles; the setter used is the only thing that tells them apart.
	 */
	private SEATrustedData seaTrustedAuthContext;
	
	private SEATrustedData seaTrustedChallengeKey;

	public SEAAuthContext getSeaAuthContext() {
		return seaAuthContext;
	}

	public SEATrustedData getSeaTrustedAuthContext() {
		return seaTrustedAuthContext;
	}

	public SEATrustedData getSeaTrustedChallengeKey() {
		return seaTrustedChallengeKey;
	}

	public void setSeaAuthContext(SEAAuthContext seaAuthContext) {
		this.seaAuthContext = seaAuthContext;
	}

	public void setSeaTrustedAuthContext(SEATrustedData seaTrustedAuthContext) {
		this.seaTrustedAuthContext = seaTrustedAuthContext;
	}

	public void setSeaTrustedChallengeKey(SEATrustedData seaTrustedChallengeKey) {
		this.seaTrustedChallengeKey = seaTrustedChallengeKey;
	}

	
	
	

}
