/*
 * Signals that a profile is already initialized, appending the given reason text to the message.
 */
package com.ta.android.error3;

import com.alremex.bfi.sea.base.GeneralException;

public final class ProfileAlreadyInitializedException extends GeneralException {

	public ProfileAlreadyInitializedException(String reason) {
		super("Profile is already initialized for: " + reason);
	}

}
