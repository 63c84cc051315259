/*
 * Response for the refusal action, holding one SEAProofMobile, named seaProof here where
 * AuthenticationActionResponseObject uses seaProofMobile, plus the inherited code and label.
 */
package com.alremex.bfi.wta.protocol.response.OOB.Objects;

import com.alremex.bfi.sea.protocol.common.SEAProofMobile;
import com.alremex.bfi.wta.protocol.response.CommonServerResponse;

public class RefusalActionResponseObject extends CommonServerResponse{
	
	private SEAProofMobile seaProof;

	public SEAProofMobile getSeaProof() {
		return seaProof;
	}

	public void setSeaProof(SEAProofMobile seaProof) {
		this.seaProof = seaProof;
	}
	
	

}
