/*
 * Signals an unavailable feature, appending the given feature name to the message.
 */
package com.ta.android.error3;

import com.alremex.bfi.sea.base.GeneralException;

public final class UnavailableFeatureException extends GeneralException {

	public UnavailableFeatureException(String feature) {
		super("Not available: " + feature);
	}

}
