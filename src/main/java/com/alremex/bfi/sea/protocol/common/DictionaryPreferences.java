package com.alremex.bfi.sea.protocol.common;

/**
 * This class contains some constants
 */
public class DictionaryPreferences {
	// PUBLIC CONSTANT
	/**
	 * Constant DIAGTOOL_LABEL_LL_TA
	 */
	public static final String DIAGTOOL_LABEL_LL_TA = "LLTA";
	public static final String DIAGTOOL_LABEL_LL_TA_INTERNAL = "_LLTA";
	public static final String DIAGTOOL_LABEL_LL_TA_INTERNAL_CRYPTO = "_CRYP";
	public static final String DIAGTOOL_LABEL_LL_TA_INTERNAL_TRC = "_TRC";
}
