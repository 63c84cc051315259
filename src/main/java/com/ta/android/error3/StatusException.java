/*
 * Reports a failure for an AuthType: the message is built as "state: reason", and getState returns
 * that same AuthType.
 */
package com.ta.android.error3;

import com.alremex.bfi.sea.base.GeneralException;
import com.ta.android.fido.AuthType;

public final class StatusException extends GeneralException {

	private AuthType state;
	
	public StatusException(AuthType state, String reason) {
		super(state + ": " + reason);
		this.state = state;
	}

	public final AuthType getState() {
		return this.state;
	}

}
