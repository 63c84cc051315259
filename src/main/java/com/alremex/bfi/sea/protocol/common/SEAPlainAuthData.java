package com.alremex.bfi.sea.protocol.common;

/**
 *  Object Plain Authentication Data
 */
public class SEAPlainAuthData {

	private SEAAuthContext authContext;
	private String contextualData;

	/** Get authContext
	 * @return the authContext
     */
	public SEAAuthContext getAuthContext() {
		return authContext;
	}

	/** Get contextualData
	 * @return the contextualData
     */
	public String getContextualData() {
		return contextualData;
	}

	/** Set authContext
	 * @param authContext the authContext
     */
	public void setAuthContext(SEAAuthContext authContext) {
		this.authContext = authContext;
	}

	/** Set contextualData
	 * @param contextualData the contextualData
     */
	public void setContextualData(String contextualData) {
		this.contextualData = contextualData;
	}
}
