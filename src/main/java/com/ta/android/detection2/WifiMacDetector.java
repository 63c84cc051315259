package com.ta.android.detection2;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.ta.android.diagnostics.Command;
import com.ta.android.diagnostics.KeyDerivation;
import com.ta.android.diagnostics.MonitorEvent;

public final class WifiMacDetector extends DetectorBase {
	private final Context context;
	
	public WifiMacDetector(final Context context) {
		super();
		this.context = context;
	}
	
	public final String detect() {
		MonitorEvent event = KeyDerivation.startEvent("TRC", Command.MAC_ADDRESS_WIFI_DETECTOR);

		String out = "Error";
		
		try {
			final WifiManager wifiManager = (WifiManager) context.getApplicationContext()
					.getSystemService(Context.WIFI_SERVICE);
			final WifiInfo info = wifiManager == null ? null : wifiManager.getConnectionInfo();
			if (info != null && info.getMacAddress() != null) {
				out = encodeHash(info.getMacAddress().getBytes());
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
