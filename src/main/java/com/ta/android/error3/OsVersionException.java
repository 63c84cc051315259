/*
 * Signals an incompatible OS version, putting the required API level into the message.
 */
package com.ta.android.error3;

import com.alremex.bfi.sea.base.GeneralException;

public final class OsVersionException extends GeneralException {

	public OsVersionException(int required) {
		super("OS version is not compatible (API required: + " + required + ")");
	}

}
