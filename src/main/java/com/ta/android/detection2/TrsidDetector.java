package com.ta.android.detection2;

import android.util.Base64;

import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import com.ta.android.diagnostics.Command;
import com.ta.android.diagnostics.KeyDerivation;
import com.ta.android.diagnostics.MonitorEvent;
import com.ta.android.fido.crypto.AesCrypto;

public final class TrsidDetector extends DetectorBase {
	/**
	 * Builds an identifier from 16 random bytes in Base64, which is 24 characters including
	 * padding. It returns "Error" only if SHA1PRNG is unavailable.
	 */
	public static String generateTrsid() {
		MonitorEvent event = KeyDerivation.startEvent("TRC", Command.TRSID_DETECTOR);
		
		String trsid = "Error";
		
		try {
			SecureRandom secureRandom = SecureRandom.getInstance("SHA1PRNG");
			final byte[] seed = new byte[16];
			secureRandom.nextBytes(seed);
			
			trsid = AesCrypto.encodeBase64(seed, Base64.DEFAULT);
			event.appendText(trsid);
			event.succeed();
		} catch (NoSuchAlgorithmException e) {
			event.appendText(e.getMessage());
			trsid = "Error";	
			event.appendText("Error");
			event.fail();
		}
		
		return trsid;
	}
}
