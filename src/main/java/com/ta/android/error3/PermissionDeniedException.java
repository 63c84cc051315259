/*
 * Signals that a permission is not granted, naming that permission in the message.
 */
package com.ta.android.error3;

import com.alremex.bfi.sea.base.GeneralException;

public final class PermissionDeniedException extends GeneralException {

	public PermissionDeniedException(String permission) {
		super("Permission not granted: " + permission);
	}

}
