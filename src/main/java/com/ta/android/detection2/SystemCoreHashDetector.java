package com.ta.android.detection2;

import com.ta.android.diagnostics.Command;
import com.ta.android.diagnostics.KeyDerivation;
import com.ta.android.diagnostics.MonitorEvent;

import java.io.FileNotFoundException;
import java.io.IOException;

public final class SystemCoreHashDetector extends DetectorBase {
	/**
	 * Joins the hashes of core.jar and core.odex. If either file is missing, core-libart.jar is
	 * hashed instead.
	 */
	public final String detect() {
		String out = "Error";
		
		MonitorEvent event = KeyDerivation.startEvent("TRC", Command.SYSTEM_CORE_HASH_DETECTOR);

		try {
			String hashedValue;
			
			try {
				/* $encodeHash(core.jar)$encodeHash(core.odex) */
				final byte[] coreJar = readFile("/system/framework/core.jar");
				event.appendText("cf ok");
				hashedValue = encodeHash(coreJar);

				// core.jar is read first, so a missing core.odex discards the core.jar hash and
				// takes the fallback.
				final byte[] coreOdex = readFile("/system/framework/core.odex");
				event.appendText("of ok");
				hashedValue += encodeHash(coreOdex);
			} catch (FileNotFoundException e) {
				/* core.jar or core.odex not found; fall back to core-libart.jar */
				event.appendText("L");
				
				// An IOException here, including a missing file, leaves the result as "Error".
				final byte[] coreFile = readFile("/system/framework/core-libart.jar");
				event.appendText("cf ok");
				hashedValue = encodeHash(coreFile);
				hashedValue += null;
				
				event.appendText(hashedValue);
			}

			out = hashedValue;
			event.succeed();
		} catch (IOException e) {
			event.appendText("Error");
			out = "Error";
			event.fail();
		}

		return out;
	}
}
