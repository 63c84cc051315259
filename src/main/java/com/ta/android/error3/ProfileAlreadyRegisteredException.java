/*
 * Signals that a profile is already registered, appending the given login to the message.
 */
package com.ta.android.error3;

import com.alremex.bfi.sea.base.GeneralException;

public final class ProfileAlreadyRegisteredException extends GeneralException {

	public ProfileAlreadyRegisteredException(String login) {
		super("Profile is already registered for: " + login);
	}

}
