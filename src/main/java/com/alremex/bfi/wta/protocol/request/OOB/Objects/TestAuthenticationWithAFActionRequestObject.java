package com.alremex.bfi.wta.protocol.request.OOB.Objects;

import com.alremex.bfi.sea.protocol.common.SEAClearData;
import com.alremex.bfi.sea.protocol.common.SEATerminalInformation;
import com.alremex.bfi.sea.protocol.common.SEATrustedData;

import java.util.List;

public class TestAuthenticationWithAFActionRequestObject {

	private List<SEAClearData> seaClearDataList;
	private String seaId;

	private SEATerminalInformation seaTerminalInformation;
	private SEATrustedData seaTrustedAuthData;
	private String type;

	public TestAuthenticationWithAFActionRequestObject() {
	}

	/**
	 *
	 * @return Data send by the user when clicking the OOB button
	 */
	public List<SEAClearData> getSeaClearDataList() {
		return this.seaClearDataList;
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
	 * @return The type of application the OOB was sent from
	 */
	public String getType() {
		return this.type;
	}

	/**
	 * 
	 * @param clearDataList
	 *            Data send by the user when clicking the OOB button
	 */
	public void setSeaClearDataList(List<SEAClearData> clearDataList) {
		this.seaClearDataList = clearDataList;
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

	/**
	 * 
	 * @param type
	 *            The type of application the OOB was sent from
	 */
	public void setType(String type) {
		this.type = type;
	}

}
