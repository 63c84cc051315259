/*
 * Signals that an AuthType is not available: the message embeds the AuthType's string form, and
 * getState returns the AuthType itself.
 */
package com.ta.android.error3;

import com.alremex.bfi.sea.base.GeneralException;
import com.ta.android.fido.AuthType;

public final class UnavailableStatusException extends GeneralException {

	private AuthType state;
	
	public UnavailableStatusException(AuthType state) {
		super("Not available: " + state);
		this.state = state;
	}

	public final AuthType getState() {
		return this.state;
	}

}
