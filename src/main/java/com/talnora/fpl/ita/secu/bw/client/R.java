package com.talnora.fpl.ita.secu.bw.client;

public final class R {
	private R() {
		//not needed constructor for this class
	}
}
