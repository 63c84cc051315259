/*
 * Signals a missing profile, with a fixed message that carries no further details.
 */
package com.ta.android.error3;

import com.alremex.bfi.sea.base.GeneralException;

public final class NoProfileException extends GeneralException {

	public NoProfileException() {
		super("No profile in Trusted Authentication solution");
	}

}
