package com.ta.android.detection2;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.ta.android.diagnostics.Command;
import com.ta.android.diagnostics.KeyDerivation;
import com.ta.android.diagnostics.MonitorEvent;

public final class PhoneNumberDetector extends DetectorBase {
	private final Context context;
	
	public PhoneNumberDetector(final Context context) {
		super();
		this.context = context;
	}
	
	/**
	 * Returns a hash of the line-1 number combined with the SIM serial, or "Error" when the number
	 * is missing or cannot be read.
	 */
	public final String detect() {
		MonitorEvent event = KeyDerivation.startEvent("TRC", Command.PHONE_NUMBER_DETECTOR);

		String phoneNumberOut = "Error";
		
		try {
			final TelephonyManager telephonyManager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			
			if (telephonyManager != null) {
				String phoneNumber = telephonyManager.getLine1Number();

				if (phoneNumber != null && !phoneNumber.isEmpty()) {
					// The number is hashed first. That hash is joined with the serial and hashed
					// again. A missing serial becomes the text "Error", so a result is still
					// produced.
					final String phoneNumberHash = encodeHash(phoneNumber.getBytes());
					String simSerialNumber = telephonyManager.getSimSerialNumber();
					simSerialNumber = (simSerialNumber == null || simSerialNumber.isEmpty()) ? "Error" : simSerialNumber;
					phoneNumberOut = encodeHash((phoneNumberHash + simSerialNumber).getBytes());
				}
			}

			event.appendText(phoneNumberOut);
			event.succeed();
		} catch (SecurityException e) {
			event.appendText(e.getMessage());
			phoneNumberOut = "Error";
			event.appendText("Error");
			event.fail();
		} catch (Exception e) {
			event.appendText(e.getMessage());
			phoneNumberOut = "Error";
			event.appendText("Error");
			event.fail();
		}
		
		return phoneNumberOut;
	}
}
