package com.ta.android.detection2;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Debug;

import com.ta.android.diagnostics.Command;
import com.ta.android.diagnostics.KeyDerivation;
import com.ta.android.diagnostics.MonitorEvent;

public final class DebuggerDetector extends DetectorBase {
	private final Context context;
	
	public DebuggerDetector(final Context context) {
		super();
		this.context = context;
	}
	
	public final String detect() {
		MonitorEvent event = KeyDerivation.startEvent("TRC", Command.DEBUGGER_DETECTOR);

		String out = "Error";
		
		try {
			final boolean debuggable = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
			out = String.valueOf(debuggable || Debug.isDebuggerConnected());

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
