package com.ta.android.detection2;

import android.content.Context;
import android.os.PowerManager;

import com.ta.android.diagnostics.Command;
import com.ta.android.diagnostics.KeyDerivation;
import com.ta.android.diagnostics.MonitorEvent;

public final class ScreenOnDetector extends DetectorBase {
	private final Context context;
	
	public ScreenOnDetector(final Context context) {
		super();
		this.context = context;
	}
	
	public final String detect() {
		MonitorEvent event = KeyDerivation.startEvent("TRC", Command.IS_SCREEN_ON_DETECTOR);

		String out = "Error";
		
		try {
			final PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
			if (powerManager != null) {
				out = String.valueOf(powerManager.isInteractive());
			}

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
