package com.ta.android.detection2;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.ta.android.diagnostics.Command;
import com.ta.android.diagnostics.KeyDerivation;
import com.ta.android.diagnostics.MonitorEvent;

public final class SimOperatorDetector extends DetectorBase {
	private final Context context;
	
	public SimOperatorDetector(Context context) {
		super();
		this.context = context;
	}
	
	public final String detect() {
		MonitorEvent event = KeyDerivation.startEvent("TRC", Command.OPERATOR_DETECTOR);

		String operator = "Error";
		
		try {
			final TelephonyManager telephonyManager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			
			if (telephonyManager != null) {
				operator = telephonyManager.getSimOperatorName();
				operator = (operator == null || operator.isEmpty()) ? "Error" : operator;
			}

			event.appendText(operator);
			event.succeed();
		} catch (SecurityException e) {
			event.appendText(e.getMessage());
			operator = "Error";
			event.appendText("Error");
			event.fail();
		} catch (Exception e) {
			event.appendText(e.getMessage());
			operator = "Error";
			event.appendText("Error");
			event.fail();
		}
		
		return operator;
	}
}
