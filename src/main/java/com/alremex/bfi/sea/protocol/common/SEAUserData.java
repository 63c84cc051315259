package com.alremex.bfi.sea.protocol.common;

/**
 * Plain data of an enrolment user data
 */
public class SEAUserData implements PlainData {

	private String userData;
	private String userDataName;

	/** Get userData
	 * @return the userData
	 */
	public String getUserData() {
		return userData;
	}

	/** Get userDataName
	 * @return the userDataName
	 */
	public String getUserDataName() {
		return userDataName;
	}

	/** Set userData
	 * @param userData the userData
	 */
	public void setUserData(String userData) {
		this.userData = userData;
	}

	/** Set userDataName
	 * @param userDataName the userDataName
	 */
	public void setUserDataName(String userDataName) {
		this.userDataName = userDataName;
	}
}
