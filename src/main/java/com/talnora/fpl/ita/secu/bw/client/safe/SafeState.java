/*
 * States a safe can be in; BLOCKED marks panic mode.
 */
package com.talnora.fpl.ita.secu.bw.client.safe;

public enum SafeState {

	NOT_READY,
	INITIALIZED,
	READY,
	BLOCKED, /* panic mode */
	EXPIRED,
	ERROR

}
