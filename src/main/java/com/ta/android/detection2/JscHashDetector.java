package com.ta.android.detection2;

import android.content.Context;

import com.ta.android.diagnostics.Command;
import com.ta.android.diagnostics.KeyDerivation;
import com.ta.android.diagnostics.MonitorEvent;

public final class JscHashDetector extends DetectorBase {
	private final Context context;
	
	public JscHashDetector(final Context context) {
		super();
		this.context = context;
	}
	
	public final String detect() {
		MonitorEvent event = KeyDerivation.startEvent("TRC", Command.HASH_OF_JSC_DETECTOR);

		String out = "Error";
		
		try {
			out = encodeHash(readFile(context.getApplicationInfo().nativeLibraryDir + "/libjsc.so"));

			event.appendText(out);
			event.succeed();
		} catch (Exception e) {
			event.appendText(e.getMessage());
			out = "Error";
			event.appendText("Error");
			event.fail();
		}
		
		return out;
	}
}
