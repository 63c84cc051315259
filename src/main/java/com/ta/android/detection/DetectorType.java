package com.ta.android.detection;

/**
 * All detectors included in the device report.
 * 
 * Each detector carries the label under which its
 * value is stored in the report.
 * 
 */
public enum DetectorType
{
	/**
	 * Reported as the string "ON".
	 */
	SCREEN_OFF("ScreenOffDetector"),

	SYSTEM_CORE_HASH("SystemCoreHash"),

	ANDROID_ID("AndroidIdDetector"),
	
	/**
	 * Reported as the string "SEAID".
	 */
	SEAID("LVL1_DETECTOR_SEAID"),

	PHONE_NUMBER("PhoneNumberDetector"),

	/**
	 * Returns the build fingerprint.
	 */
	FINGERPRINT("fingerprint"),

	SIGNATURE("SignatureDetector"),

	ROOTED("RootedDetector"),

	HASH_OF_JSC("HashOfJSC"),

	/**
	 * Returns the build's device name.
	 */
	DEVICE_NAME("DeviceNameDetector"),
	
	LIB_WEB_HASH("LibWebHash"),
	
	OPERATOR("OperatorDetector"),
	
	DEBUGGER("DebuggerDetector"),
	
	/**
	 * Returns the class names of the class loader chain.
	 */
	AND_CLASS_LOADER("AndClassLoader"),
	
	LIB_SSL_HASH("LibSSLHash"),
	
	IMEI("ImeiDetector"),
	
	EMULATOR("EmulatorDetector"),
	
	IS_SCREEN_ON("IsScreenOnDetector"),
	
	SIM_SERIAL_NUMBER("SimSerialNumberDetector"),
	
	TRSID("LVL1_DETECTOR_TRSID"),
	
	MAC_ADDRESS_WIFI("MacAdressWifi");

	/**
	 * String used to identify each element.
	 */
	private String label;

	/**
	 * Constructor for DetectorType.
	 * 
	 * @param label
	 *            Text that will be associated to each element of the Detector
	 *            type.
	 */
	DetectorType(
		final String label)
	{
	
		// Each label is the report key for its constant and is part of the sorted text that gets
		// signed. Labels must stay unique, because a duplicate would overwrite an entry. Renaming
		// a label changes the report keys and the signature.
		this.label = label;
	
	}


	/**
	 * Retrieve the name of the detector.
	 * 
	 * @return
	 *         The name of the detector.
	 */
	protected final String getLabel()
	{

		// Also written into each GET_VALUE monitor event before the detector runs.
		return this.label;

	}

}
