/*
 * Signals that hardware for an AuthType is not available, keeping that AuthType so callers can
 * read it back with getState.
 */
package com.ta.android.error3;

import com.alremex.bfi.sea.base.GeneralException;
import com.ta.android.fido.AuthType;

public final class HardwareUnavailableException extends GeneralException {

	private AuthType state;
	
	public HardwareUnavailableException(AuthType state) {
		super("Harware not available: " + state);
		this.state = state;
	}

	public final AuthType getState() {
		return this.state;
	}

}
