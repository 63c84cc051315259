package com.ta.android.detection2;

import android.content.Context;
import android.os.Build;

import com.ta.android.diagnostics.Command;
import com.ta.android.diagnostics.KeyDerivation;
import com.ta.android.diagnostics.MonitorEvent;

public final class EmulatorDetector extends DetectorBase {
	private final Context context;
	
	public EmulatorDetector(final Context context) {
		super();
		this.context = context;
	}
	
	public final String detect() {
		MonitorEvent event = KeyDerivation.startEvent("TRC", Command.EMULATOR_DETECTOR);

		String out = "Error";
		
		try {
			final boolean emulator = Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.contains("emulator")
					|| Build.HARDWARE.equals("goldfish") || Build.HARDWARE.equals("ranchu")
					|| Build.PRODUCT.contains("sdk") || Build.MODEL.contains("Emulator");
			out = String.valueOf(emulator);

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
