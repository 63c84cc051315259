package com.ixvilio.app.android.utils;

/**
 * The return codes of the HLTA SDK the application compares, under the names sent to the portal.
 * The codes are those of the SDK (CodeErrorHighLevel).
 */
public enum SDKReturnCode {

	SUCCESS("00"),
	ENROLLMENT_STEP2_APPLY_TAP_KO("01"),
	ONEDEVICEALREADYENROLED("02"),
	ACTIVATIONNEEDED("10"),
	SERVER_ATOS_AUTHENTICATION_PIN_KO("14", "15"),
	SERVER_ATOS_GENERAL_SEA_BLOCKED("96"),
	SERVER_ATOS_GENERAL_TECHNICAL_ERROR("99");

	/** The SDK codes, the first one is the main code. */
	private String[] codeList;

	/**
	 * Constructor.
	 * @param codes The SDK codes of the constant.
	 */
	private SDKReturnCode(String... codes) {
		codeList = codes;
	}

	public String getCode() {
		return codeList[0];
	}

	public String[] getCodeList() {
		return codeList;
	}

	/**
	 * The constant of an SDK code.
	 * @param code The SDK code
	 * @return the constant holding the code, SERVER_ATOS_GENERAL_TECHNICAL_ERROR for an unknown code
	 */
	public static SDKReturnCode valueByKey(String code) {
		for (SDKReturnCode returnCode : values()) {
			for (String c : returnCode.codeList) {
				if (c.equals(code)) {
					return returnCode;
				}
			}
		}
		return SERVER_ATOS_GENERAL_TECHNICAL_ERROR;
	}
}
