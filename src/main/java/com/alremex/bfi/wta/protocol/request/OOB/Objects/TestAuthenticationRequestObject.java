package com.alremex.bfi.wta.protocol.request.OOB.Objects;

import com.alremex.bfi.sea.protocol.common.SEATerminalInformation;
import com.alremex.bfi.sea.protocol.common.SEATrustedData;

public class TestAuthenticationRequestObject {

	private String seaId;

	private SEATerminalInformation seaTerminalInformation;
	private SEATrustedData seaTrustedAuthData;

	public TestAuthenticationRequestObject() {
	}

	/**
	 *
	 * @return SeaId where the authentication occurs
	 */
	public String getSeaId() {
		return this.seaId;
	}

	/**
	 *
	 * @return Terminal information to check the user authentications
	 */
	public SEATerminalInformation getSeaTerminalInformation() {
		return this.seaTerminalInformation;
	}

	/**
	 *
	 * @return Previous successful authentications to check
	 */
	public SEATrustedData getSeaTrustedAuthData() {
		return this.seaTrustedAuthData;
	}

	/**
	 * 
	 * @param seaId
	 *            SeaId where the authentication occurs
	 */
	public void setSeaId(String seaId) {
		this.seaId = seaId;
	}

	/**
	 * 
	 * @param terminalInformation
	 *            Terminal information to check the user authentications
	 */
	public void setSeaTerminalInformation(SEATerminalInformation terminalInformation) {
		this.seaTerminalInformation = terminalInformation;
	}

	/**
	 * 
	 * @param trustedAuthData
	 *            Previous successful authentications to check
	 */
	public void setSeaTrustedAuthData(SEATrustedData trustedAuthData) {
		this.seaTrustedAuthData = trustedAuthData;
	}

}
