package com.ta.android.detection2;

import android.content.Context;
import android.provider.Settings;

import com.ta.android.diagnostics.Command;
import com.ta.android.diagnostics.KeyDerivation;
import com.ta.android.diagnostics.MonitorEvent;

public final class AndroidIdDetector extends DetectorBase {
	private final Context context;
	
	public AndroidIdDetector(final Context context) {
		super();
		this.context = context;
	}
	
	public final String detect() {
		MonitorEvent event = KeyDerivation.startEvent("TRC", Command.ANDROID_ID_DETECTOR);

		String out = "Error";
		
		try {
			final String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
			if (androidId != null && !androidId.isEmpty()) {
				out = encodeHash(androidId.getBytes());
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
