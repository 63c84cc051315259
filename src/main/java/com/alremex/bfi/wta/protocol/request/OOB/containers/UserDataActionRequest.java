/*
 * Holds one UserDataActionRequestObject under the property userDataAction, exposed through a
 * getter and setter with no checks; it is null until set.
 */
package com.alremex.bfi.wta.protocol.request.OOB.containers;

import com.alremex.bfi.wta.protocol.request.OOB.Objects.UserDataActionRequestObject;

public class UserDataActionRequest {

	private UserDataActionRequestObject userDataAction;

	public UserDataActionRequestObject getUserDataAction() {
		return userDataAction;
	}

	public void setUserDataAction(UserDataActionRequestObject userDataAction) {
		this.userDataAction = userDataAction;
	}
	
}
