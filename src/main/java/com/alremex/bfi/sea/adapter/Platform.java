package com.alremex.bfi.sea.adapter;

/**
 * This class defines the possible platforms.
 */
public final class Platform {
	public static final int ANDROID = 1;
	public static final int GENERIC = 2;

	protected Platform() {
		// no instances.
	}
}
