/*
 * Carries a trusted token, its signature string and a map of seaIds keyed by integers, all stored
 * and returned exactly as set.
 */
package com.alremex.bfi.wta.protocol.request.OOB.Objects;

import java.util.Map;

public class VerifyMultiProfileSendDataRequestObject {

	/**
	 * The map is held by reference and not copied, so the caller and this object share it. It is
	 * null until setSeaIdsEnrolledOnDevice runs.
	 */
	private Map<Integer, String> seaIdsEnrolledOnDevice;
	private String trustedToken;
	private String trustedTokenSign;

	public VerifyMultiProfileSendDataRequestObject() {
	}

	public Map<Integer, String> getSeaIdsEnrolledOnDevice() {
		return this.seaIdsEnrolledOnDevice;
	}

	public String getTrustedToken() {
		return this.trustedToken;
	}

	public String getTrustedTokenSign() {
		return this.trustedTokenSign;
	}

	public void setSeaIdsEnrolledOnDevice(Map<Integer, String> seaIdsEnrolledOnDevice) {
		this.seaIdsEnrolledOnDevice = seaIdsEnrolledOnDevice;
	}

	public void setTrustedToken(String trustedToken) {
		this.trustedToken = trustedToken;
	}

	public void setTrustedTokenSign(String trustedTokenSign) {
		this.trustedTokenSign = trustedTokenSign;
	}

}
