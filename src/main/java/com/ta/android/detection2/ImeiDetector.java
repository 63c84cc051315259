package com.ta.android.detection2;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.ta.android.diagnostics.Command;
import com.ta.android.diagnostics.KeyDerivation;
import com.ta.android.diagnostics.MonitorEvent;

public final class ImeiDetector extends DetectorBase {
	private final Context context;
	
	public ImeiDetector(final Context context) {
		super();
		this.context = context;
	}
	
	public final String detect() {
		MonitorEvent event = KeyDerivation.startEvent("TRC", Command.IMEI_DETECTOR);

		String out = "Error";
		
		try {
			final TelephonyManager telephonyManager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			if (telephonyManager != null) {
				final String imei = telephonyManager.getImei();
				if (imei != null && !imei.isEmpty()) {
					out = encodeHash(imei.getBytes());
				}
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
