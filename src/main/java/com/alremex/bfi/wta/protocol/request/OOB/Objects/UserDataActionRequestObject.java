/*
 * Collects the data for a user-data action: the seaId, the terminal information, a list of trusted
 * data details and a type string. All four are held in fields that plain accessors set and read
 * without validation.
 */
package com.alremex.bfi.wta.protocol.request.OOB.Objects;

import com.alremex.bfi.sea.protocol.common.SEATerminalInformation;
import com.alremex.bfi.sea.protocol.common.SEATrustedDataDetail;

import java.util.List;

public class UserDataActionRequestObject {

	private String seaId;
	private SEATerminalInformation seaTerminalInformation;
	/**
	 * May be null or empty. The setter keeps the caller's list object itself, so adding to or
	 * removing from that list later changes what getSeaTrustedUserDataList returns.
	 */
	private List<SEATrustedDataDetail> seaTrustedUserDataList;
	private String type;

	/**
	 * All four fields stay null until set.
	 */
	public UserDataActionRequestObject() {
	}

	public String getSeaId() {
		return this.seaId;
	}

	public SEATerminalInformation getSeaTerminalInformation() {
		return this.seaTerminalInformation;
	}

	public List<SEATrustedDataDetail> getSeaTrustedUserDataList() {
		return this.seaTrustedUserDataList;
	}

	/**
	 *
	 * @return The type of application the OOB was sent from
	 */
	public String getType() {
		return this.type;
	}

	public void setSeaId(String seaId) {
		this.seaId = seaId;
	}

	public void setSeaTerminalInformation(SEATerminalInformation terminalInformation) {
		this.seaTerminalInformation = terminalInformation;
	}

	public void setSeaTrustedUserDataList(List<SEATrustedDataDetail> trustedUserDataList) {
		this.seaTrustedUserDataList = trustedUserDataList;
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
