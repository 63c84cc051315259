package com.ta.android.detection2;

import com.ta.android.diagnostics.Command;
import com.ta.android.diagnostics.KeyDerivation;
import com.ta.android.diagnostics.MonitorEvent;

import java.io.IOException;

public final class LibSslHashDetector extends DetectorBase {
	public final String detect() {
		String out = "Error";
		
		MonitorEvent event = KeyDerivation.startEvent("TRC", Command.LIB_SSL_HASH_DETECTOR);

		try {
			out = encodeHash(readFile("/system/lib/libssl.so"));
			event.appendText(out);
			event.succeed();
		} catch (IOException e) {
			event.appendText("Error");
			out = "Error";
			event.fail();
		}

		return out;
	}
}
