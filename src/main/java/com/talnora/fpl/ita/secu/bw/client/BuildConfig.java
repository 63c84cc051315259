package com.talnora.fpl.ita.secu.bw.client;

/**
 * Define the build configuration
 *
 */
public final class BuildConfig {
	 public static final boolean DEBUG = false;
}
