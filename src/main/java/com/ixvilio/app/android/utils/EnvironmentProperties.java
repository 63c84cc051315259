package com.ixvilio.app.android.utils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The settings of each environment (the names of Classes.Environment), read from environment.properties
 * beside this class: "environment" names the default one, "&lt;environment&gt;.&lt;setting&gt;" holds a value.
 */
public enum EnvironmentProperties {

	/** The server of the portal versions (ends with "/"). */
	zipDownloadUrl,
	/** The bank's mobile site (ends with "/"). */
	addressUrl,
	/** The BKS trust store of the bank's servers, in the assets. */
	serverCertificateFile,
	/** The password of that trust store. */
	serverCertificatePassword,
	/** The configuration of the WTA SDK, in the assets' properties/ (ConfReader). */
	currentHLTAConfigFile;

	private static final Properties SETTINGS = new Properties();

	static {
		try (InputStream in = EnvironmentProperties.class.getResourceAsStream("environment.properties")) {
			SETTINGS.load(in);
		} catch (IOException e) {
			throw new IllegalStateException("environment.properties", e);
		}
	}

	/**
	 * @param environment the environment
	 * @return the value of this setting in that environment, or null
	 */
	public String getValue(String environment) {
		return SETTINGS.getProperty(environment + "." + name());
	}

	/**
	 * @return the environment used until the user chooses another one
	 */
	public static String getDefaultEnvironment() {
		return SETTINGS.getProperty("environment");
	}
}
