package com.ta.android.detection;

import android.content.Context;
import android.os.Build;
import android.util.Base64;

import com.ta.android.detection2.AndroidIdDetector;
import com.ta.android.detection2.DebuggerDetector;
import com.ta.android.detection2.EmulatorDetector;
import com.ta.android.detection2.ImeiDetector;
import com.ta.android.detection2.JscHashDetector;
import com.ta.android.detection2.LibSslHashDetector;
import com.ta.android.detection2.LibWebHashDetector;
import com.ta.android.detection2.PhoneNumberDetector;
import com.ta.android.detection2.RootDetector;
import com.ta.android.detection2.ScreenOnDetector;
import com.ta.android.detection2.SignatureDetector;
import com.ta.android.detection2.SimOperatorDetector;
import com.ta.android.detection2.SimSerialDetector;
import com.ta.android.detection2.SystemCoreHashDetector;
import com.ta.android.detection2.TrsidDetector;
import com.ta.android.detection2.ClassLoaderDetector;
import com.ta.android.detection2.WifiMacDetector;
import com.ta.android.diagnostics.Command;
import com.ta.android.diagnostics.KeyDerivation;
import com.ta.android.diagnostics.MonitorEvent;
import com.ta.android.fido.crypto.AesCrypto;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * Runs all the detectors and builds a report of the
 * values obtained, signed with a key derived from some
 * of those values.
 * </p>
 * 
 * To add a new detector, add it to the "DetectorType"
 * enum and implement a new "case" in the switch of
 * getDetectorValue.
 *
 */

public final class DeviceReportBuilder
{
	/**
	 * The context from which the detectors could obtain useful
	 * information.
	 */
	private final Context context;
	
	/**
	 * Constructor: stores the context and records a failed
	 * event if it is null.
	 * 
	 */
	DeviceReportBuilder(
	    final Context context)
	{
		// The event is recorded before the check. A null context is still accepted, and every
		// later getDetectorValue call then returns "ERROR" instead of throwing.
		final MonitorEvent event = KeyDerivation.startEvent(
			"TRC",
			Command.TRC_LEVEL_1);
		
		if(context == null)
		{
			this.context = null;
			event.appendText("Context is null");
			event.fail();
		}
		else
		{
			this.context = context;
			event.succeed();
		}
	}
	
	/**
	 * Returns a string guaranteeing the same
	 * sequence for the same map structure.
	 * @param uninformedReportHashMap
	 *            the report to stringify
	 * @return
	 * A unique stringify of a map structure,
	 * NULL if the structure is null.
	 */
	private static String stringifyReport(
		final Map<String,String> uninformedReportHashMap)
	{
		final MonitorEvent event = KeyDerivation.startEvent(
			"TRC",
			Command.STRINGIFY_REPORT);
		
		String ret = null;
		
		if(uninformedReportHashMap == null)
		{
			event.appendText("Report is null");
			event.fail();
		}
		else
		{
			final StringBuilder stringBuilder = new StringBuilder();
	
			final List<String> keys =
			    new ArrayList<String>(uninformedReportHashMap.keySet());
			// sort keys to yield deterministic result
			Collections.sort(keys);
	
			// Entries are written as key, value and then a bar, with no separator between key and
			// value. For example, {"B":"2","A":"1"} gives "A1|B2|".
			for (String key : keys)
			{
				// A null value is written as the text "null", because that is how StringBuilder
				// appends a null.
				stringBuilder.append(key).
				    append(
				        uninformedReportHashMap.get(key)).
				    append('|');
			}
			
			event.appendInt(uninformedReportHashMap.size());
			
			ret = stringBuilder.toString();
			
			event.appendText(ret);
			
			event.succeed();
		}
		
		return ret;
	}
	
	/**
	 * Transforms a Map report to a List of Strings
	 * @param map
	 *            the report to transform
	 * @return A list of Strings representing the map,
	 * where each key is followed by its value.
	 * NULL is returned in the error case.
	 */
	private static List<String> mapToList(
		final Map<String,String> map)
	{
		final MonitorEvent event = KeyDerivation.startEvent(
			"TRC", Command.TRANSFORM_MAP_TO_LIST);
		
		List<String> ret = null;
		
		if(map == null)
		{
			event.appendText("Report is null");
			event.fail();
		}
		else
		{
			ret = new ArrayList<String>();
			
			// Order follows the map's own iteration order and is not sorted. Keys and values
			// alternate, so the list holds twice as many items as the map has entries.
			for(String key : map.keySet())
			{
				ret.add(key);
				ret.add(map.get(key));
			}
			
			event.appendInt(ret.size());
			event.succeed();
		}
		
		return ret;
	}

	/**
	 * Request the information to the specify detector
	 * passed as a parameter.
	 * 
	 * @param detector
	 *            Detector where the information is going
	 *            to be requested
	 * @return
	 *         The value of the detector, "ERROR" if the
	 *         detector or the context is null
	 */
	public String getDetectorValue(
		final DetectorType detector)
	{
		final MonitorEvent event = KeyDerivation.startEvent(
			"TRC",
			Command.GET_VALUE);
		
		// This value is kept when the detector or context is null, and for any constant that
		// reaches the default branch.
		String ret = "ERROR";
		
		if(detector == null)
		{
			event.appendText("Detector is null");
			event.fail();
		}
		else
		{
			event.appendText(detector.getLabel());
			
			if(this.context == null)
			{
				event.appendText("Context is null");
				event.fail();
			}
			else
			{
				switch(detector)
				{
					case SCREEN_OFF:
						final MonitorEvent screenOffEvent = KeyDerivation.startEvent(
							"TRC",
							Command.SCREEN_OFF_DETECTOR);
						
						ret = "ON";
						
						screenOffEvent.appendText(ret);
						screenOffEvent.succeed();
						break;
					
					case ANDROID_ID:
						ret = new AndroidIdDetector(this.context).detect();
						break;
					
					case SYSTEM_CORE_HASH:
						ret = new SystemCoreHashDetector().detect();
						break;
					
					case SEAID:
						final MonitorEvent seaidEvent = KeyDerivation.startEvent(
							"TRC",
							Command.SEAID_DETECTOR);
						
						ret = "SEAID";
						
						seaidEvent.appendText(ret);
						seaidEvent.succeed();
						break;
					
					case PHONE_NUMBER:
						ret = new PhoneNumberDetector(this.context).detect();
						break;
					
					case FINGERPRINT:
						final MonitorEvent fingerprintEvent = KeyDerivation.startEvent(
							"TRC",
							Command.FINGERPRINT_DETECTOR);
						
						// Because buildValue is declared here, its scope is the whole switch.
						// DEVICE_NAME assigns and reuses it, so putting this case in its own
						// braces would break that case.
						String buildValue = Build.FINGERPRINT;
						if(buildValue == null || buildValue.isEmpty())
						{
							buildValue = "Error";
						}
						
						fingerprintEvent.appendText(buildValue);
						fingerprintEvent.succeed();
						
						ret = buildValue;

						break;
					
					case ROOTED:
						ret = new RootDetector(this.context).detect();
						break;
					
					case HASH_OF_JSC:
						ret = new JscHashDetector(this.context).detect();
						break;
					
					case DEVICE_NAME:
						final MonitorEvent deviceNameEvent = KeyDerivation.startEvent(
							"TRC",
							Command.DEVICE_NAME_DETECTOR);
						
						buildValue = Build.DEVICE;
						if(buildValue == null)
						{
							buildValue = "Error";
						}
						
						deviceNameEvent.appendText(buildValue);

						deviceNameEvent.succeed();
						
						ret = buildValue;
						
						break;
					
					
					case SIGNATURE:
						ret = new SignatureDetector(this.context).detect();
						break;
					
					
					case LIB_WEB_HASH:
						 ret = new LibWebHashDetector().detect();
						break;
					
					case OPERATOR:
						 ret = new SimOperatorDetector(context).detect(); 
						break;
					
					case DEBUGGER:
						 ret = new DebuggerDetector(this.context).detect();
						break;
					
					case AND_CLASS_LOADER:
						 // The detector object is created only to reach the class loader of its
						 // class.
						 final ClassLoaderDetector classLoaderDetector = new ClassLoaderDetector();
						 final MonitorEvent classLoaderEvent = KeyDerivation.startEvent(
						   "TRC",
						   Command.ANDROID_CLASS_LOADER_DETECTOR);
						
						 final StringBuilder sb = new StringBuilder();
						 ClassLoader cl = classLoaderDetector.getClass().getClassLoader();
						 // Walks from that loader up to the bootstrap loader, which shows up as a
						 // null parent. Class names are joined with no separator.
						 while (cl != null) 
						 {
							 sb.append(cl.getClass().getName());
							 cl = cl.getParent();
						 }
						 
						 ret = sb.toString();
						 classLoaderEvent.appendText(ret);

						 classLoaderEvent.succeed();
						break;
					
					case LIB_SSL_HASH:
						ret = new LibSslHashDetector().detect();
						break;
				
					
					case IMEI:
						ret = new ImeiDetector(this.context).detect();
						break;
					
					
					case EMULATOR:
						ret = new EmulatorDetector(this.context).detect();
						break;
						
					
					case IS_SCREEN_ON:
						ret = new ScreenOnDetector(this.context).detect();
						break;
				
					
					case SIM_SERIAL_NUMBER:
						ret = new SimSerialDetector(this.context).detect();
						break;
						
						
					case TRSID:
						ret = TrsidDetector.generateTrsid();
						break;
						
						
					case MAC_ADDRESS_WIFI:
						ret = new WifiMacDetector(this.context).detect();
						break;
					
					default:
						break;
				}
				
				event.appendText(ret);
				
				event.succeed();
			}
		}
		
		return ret;
	}

	/**
	 * Retrieve the detectors' values and build the
	 * signed report.
	 * 
	 * @return the report as a list of keys each followed
	 *         by its value, including the signature
	 *         entries, or null on failure
	 */
	public List<String> buildSignedReport()
	{
		final MonitorEvent event =
		    KeyDerivation.startEvent(
		        "TRC",
		        Command.GET_REPORT);
		
		// Create a HashMap with all the values introduced by the
		// detectors
		final MonitorEvent reportEvent = KeyDerivation.startEvent(
			"TRC",
			Command.GEN_REPORT);
		
		final Map<String, String> uninformedReportHashMap =
		    new HashMap<String, String>();

		// Every constant is queried once, in declaration order. Signing sorts the keys, so this
		// order does not affect the signature.
		for (final DetectorType detector : DetectorType.values())
		{
			uninformedReportHashMap.put(
			    detector.getLabel(),
			    getDetectorValue(detector));

		}
		
		reportEvent.appendInt(uninformedReportHashMap.size());
		
		reportEvent.succeed();
	
	
		final MonitorEvent signedReportEvent = KeyDerivation.startEvent(
			"TRC",
			Command.GET_SIGNED_REPORT);
		
		// calculate the hmac of the uninformedReport
		// map[key,value] with a specific key
		final String stringifiedReport = stringifyReport(uninformedReportHashMap);
		
		final MonitorEvent keyEvent =
				KeyDerivation.startEvent("TRC", Command.GEN_KEY);
		
		
		byte[] key = null;
		// The key input runs the IMEI, SEAID and DEVICE_NAME detectors again instead of reading
		// their values from the map.
		final byte[] hash = AesCrypto.digest((getDetectorValue(DetectorType.IMEI) +
				getDetectorValue(DetectorType.SEAID) +
				getDetectorValue(DetectorType.DEVICE_NAME)).getBytes(), true);

		final String b64 = AesCrypto.encodeBase64(hash, Base64.DEFAULT);

		List<String> ret = null;
		
		if(hash == null)
		{
			keyEvent.appendText("Hash is null");
			keyEvent.fail();
		}
		else
		{
			if(b64 != null)
			{
				keyEvent.appendText(b64);
				// The HMAC key is the bytes of the Base64 text, not the raw digest bytes.
				key = b64.getBytes();
				
				keyEvent.succeed();
			}
			else
			{
				keyEvent.appendText("B64 is null");
				keyEvent.fail();
			}
		}
		
		if(stringifiedReport == null)
		{
			signedReportEvent.appendText("StringifyReport is null");
			signedReportEvent.fail();
		}
		else
		{

			if(key == null)
			{
				signedReportEvent.appendText("Key is null");
				signedReportEvent.fail();
			}
			else
			{
				final String signature =
				    AesCrypto.hmacSha1Base64(
				    		stringifiedReport.getBytes(),
				    		key);
				
				uninformedReportHashMap.put(
				    "SIGNED_OBJECT_KEYID",
				    "H");
			    uninformedReportHashMap.put(
			    	"SIGNED_OBJECT_ALGORITHM",
			    	"H2");
				uninformedReportHashMap.put(
				    "SIGNED_OBJECT_SIGNATURE",
				    signature);

				// The returned list includes the three signature entries as well as every detector
				// entry.
				ret = mapToList(uninformedReportHashMap);

				if (ret != null)
				{
					signedReportEvent.appendInt(ret.size());
					signedReportEvent.succeed();
				}
				else
				{
					signedReportEvent.appendText("Result is null");
					signedReportEvent.fail();
				}
			}
		}
		
		// The result is null whenever the key or the stringified report could not be produced.
		// Callers get null instead of an unsigned or partial report.
		if(ret == null)
		{
			event.appendText("Signed report is null");
			event.fail();
		}
		else
		{
			event.appendInt(ret.size());
			event.succeed();
		}

		return ret;

	}
	
}
