package com.ixvilio.app.android.Classes;

/**
 * The Environment enumeration used to know which environnement
 * the application must use.
 */
public enum Environment {

	DEV("dev"),
	ASS("ass"),
	DEVPROXY("devProxy"),
	ASSPROXY("assProxy"),
	ASSPATCH("asspatch"),
	HF("hf"),
	HM("hm"),
	PROD("prod");
	
	public String getValue() {
		return value;
	}

	/** The environment used. */
	private String value;
	
	/**
	 * Constructor.
	 * @param v The value of the environment.
	 */
	private Environment(String v) {
		setValue(v);
	}

	/**
	 * Set the value.
	 * @param v The value to set
	 */
	private void setValue(String v) {
		value = v;
	}
}
