/*
 * Collects device and app attributes as strings: a fixed SDK version, the default language, an app
 * identity derived from the stored public key, a hashed IP address, a hashed Android ID, the app
 * version and the connection subtype. Every getter starts an event via KeyDerivation.startEvent,
 * appends any caught exception message and then the result, and marks the event succeeded even
 * after an exception. Lookups that can fail are wrapped, so callers get an empty string rather
 * than null or an exception. The instance getters use the context, store and cipher given to the
 * constructor.
 */
package com.ta.android.device;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.util.Base64;

import com.ta.android.diagnostics.Command;
import com.ta.android.diagnostics.KeyDerivation;
import com.ta.android.diagnostics.MonitorEvent;
import com.ta.android.fido.crypto.AesCrypto;
import com.ta.android.profile.SafeProfileStore;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public final class DeviceInfoProvider {

	private Context context;
	private AesCrypto cipher;
	private SafeProfileStore store;

	public DeviceInfoProvider(Context context, SafeProfileStore store, AesCrypto cipher) {
		this.context = context;
		this.store = store;
		this.cipher = cipher;
	}

	/**
	 * Returns a fixed literal; ProfileMigrator also uses it to build the placeholder device id
	 * "5.1.1-migrated".
	 */
	public static String getSdkVersion() {
		String result = "5.1.1";
		MonitorEvent event = KeyDerivation.startEvent("BUS", Command.GET_SDK_VERSION);
		event.appendText(result);
		event.succeed();
		return result;
	}

	public static String getLanguage() {
		String result = "";
		MonitorEvent event = KeyDerivation.startEvent("BUS", Command.GET_LANG);
		try {
			result = Locale.getDefault().getLanguage();
			if (result == null) result = "";
		} catch (Exception e) {
			event.appendText(e.getMessage());
		}
		event.appendText(result);
		event.succeed();
		return result;
	}


	/**
	 * Concatenates the stored Base64 public key with this app's package name, digests it, keeps
	 * the first 16 bytes and Base64-encodes them with NO_WRAP; with no stored key the result is
	 * "".
	 */
	public String getAppIdent() {
		String result = "";
		String app = "";
		MonitorEvent event = KeyDerivation.startEvent("BUS", Command.GET_APP_IDENT);
		try {
			String publicKeyInB64 = store.getPublicKey();
			if ((publicKeyInB64 != null) ) {
				PackageManager packageManager = context.getPackageManager();
				// If the package lookup yields nothing, app stays "" and the identity rests on the
				// public key alone.
				if (packageManager != null) {
					PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
					if (packageInfo != null) app = packageInfo.packageName;
				}
				event.appendText(app);
				event.appendText(publicKeyInB64);
				String identity = publicKeyInB64 + app;
				byte[] hash = AesCrypto.digest(identity.getBytes(), true);
				byte[] appIdent = new byte[16];
				System.arraycopy(hash, 0, appIdent, 0, appIdent.length);
				result = cipher.encodeBase64(appIdent, Base64.NO_WRAP);
			}
		} catch (Exception e) {
			event.appendText(e.getMessage());
		}
		if (result == null) result = "";
		event.appendText(result);
		event.succeed();
		return result;
	}

	/**
	 * Hashes only the first non-loopback address found, scanning interfaces and their addresses in
	 * enumeration order; the labeled break leaves both loops at that match.
	 */
	public String getIpAddress() {
		String result = "";
		MonitorEvent event = KeyDerivation.startEvent("BUS", Command.GET_IP_ADDRESS);
		try {
			List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
			search:
			for (NetworkInterface networkInterface : interfaces) {
				List<InetAddress> addresses = Collections.list(networkInterface.getInetAddresses());
				for (InetAddress address : addresses) {
					if ( ! address.isLoopbackAddress()) {
						// Upper-casing makes hex digits uniform before hashing, e.g.
						// "fe80::1%wlan0" becomes "FE80::1%WLAN0", so case alone never changes the
						// hash.
						String ipAddress = address.getHostAddress().toUpperCase(Locale.ROOT);
						byte[] ipHash = AesCrypto.digest(ipAddress.getBytes(), false);
						// Passes Base64.DEFAULT here, whereas getAppIdent passes NO_WRAP, so the
						// two encodings can differ in line breaks.
						result = cipher.encodeBase64(ipHash, Base64.DEFAULT);
						break search;
					}
				}
			}
		} catch (Exception e) {
			event.appendText(e.getMessage());
			result = "";
		}
		if (result == null) result = "";
		event.appendText(result);
		event.succeed();
		return result;
	}

	public String getUdid() {
		String result = "";
		MonitorEvent event = KeyDerivation.startEvent("BUS", Command.GET_UDID);
		try {
			// If the Android ID lookup returns null, getBytes throws and the catch leaves the
			// result "".
			@SuppressLint("HardwareIds") byte[] androidIdHash = AesCrypto.digest(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID).getBytes(), false);
			result = cipher.encodeBase64(androidIdHash, Base64.DEFAULT);
		} catch (Exception e) {
			event.appendText(e.getMessage());
		}
		if (result == null) result = "";
		event.appendText(result);
		event.succeed();
		return result;
	}

	public String getAppVersion() {
		String result = "";
		MonitorEvent event = KeyDerivation.startEvent("BUS", Command.GET_APP_VERSION);
		try {
			// A missing package or a null versionName both end in "".
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),  0);
			result = info.versionName;
			if (result == null) result = "";
		} catch (Exception e) {
			event.appendText(e.getMessage());
		}
		event.appendText(result);
		event.succeed();
		return result;
	}

	/**
	 * The "cm" and "ni" markers record how far the lookup got: an event with "cm" but no "ni"
	 * means there was no active network.
	 */
	public String getConnectionType() {
		String result = "";
		MonitorEvent event = KeyDerivation.startEvent("BUS", Command.GET_CONNECTION);
		try {
			ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (connectivityManager != null) {
				event.appendText("cm");
				NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
				if (activeNetwork != null) {
					event.appendText("ni");
					result = activeNetwork.getSubtypeName();
				}
			}
		} catch (Exception e) {
			event.appendText(e.getMessage());
		}
		if (result == null) result = "";
		event.appendText(result);
		event.succeed();
		return result;
	}
}
