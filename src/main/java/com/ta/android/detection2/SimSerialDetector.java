package com.ta.android.detection2;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.ta.android.diagnostics.Command;
import com.ta.android.diagnostics.KeyDerivation;
import com.ta.android.diagnostics.MonitorEvent;

public final class SimSerialDetector extends DetectorBase {
	private final Context context;
	
	public SimSerialDetector(final Context context) {
		super();
		this.context = context;
	}
	
	/**
	 * Returns the hash of the SIM serial number. It returns "Error" when there is no telephony
	 * service or serial, or when access is refused.
	 */
	public final String detect() {
		MonitorEvent event = KeyDerivation.startEvent("TRC", Command.SIM_SERIAL_NUMBER_DETECTOR);

		String simSerialOut = "Error";
		
		try {
			final TelephonyManager telephonyManager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			
			if (telephonyManager != null) {
				String simSerialNumber = telephonyManager.getSimSerialNumber();
				if (simSerialNumber != null && !simSerialNumber.isEmpty()) {
					simSerialOut = encodeHash(simSerialNumber.getBytes());
				}
			}

			event.appendText(simSerialOut);
			event.succeed();
		} catch (SecurityException e) {
			event.appendText(e.getMessage());
			simSerialOut = "Error";
			event.appendText("Error");
			event.fail();
		} catch (Exception e) {
			event.appendText(e.getMessage());
			simSerialOut = "Error";
			event.appendText("Error");
			event.fail();
		}
		
		return simSerialOut;
	}
}
