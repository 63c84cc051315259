/*
 * Stores objects in a private SharedPreferences file as Base64 text of bridge-wrapped
 * "json|className" strings. put serializes with Gson, appends the runtime class name, wraps the
 * bytes through the SafeBridge API and Base64-encodes them; get reverses each step and rebuilds
 * the object from the recorded class. Subclasses use the protected get, put and remove, while
 * contains is public.
 */
package com.ta.android.profile;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.alremex.safe.init.SafeBridge;
import com.google.gson.Gson;
import com.ta.android.diagnostics.Command;
import com.ta.android.diagnostics.KeyDerivation;
import com.ta.android.diagnostics.MonitorEvent;
import com.ta.android.fido.crypto.AesCrypto;
import com.ta.android.error2.SafeStorageException;
import com.talnora.fpl.ita.secu.bw.client.safe.exceptions.SafeException;

public abstract class SecureStorage {

	private final String prefsName;
	private final SharedPreferences prefs;
	private final Gson gson;
	private final SafeBridge bridge;
	private final AesCrypto encoder;

	protected SecureStorage(Context context, String prefsName, SafeBridge bridge) {
		this.prefsName = prefsName;
		this.prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		this.gson = new Gson();
		this.bridge = bridge;
		this.encoder = new AesCrypto();
	}

	/**
	 * Returns null with a failed event for null input or when wrapping throws SafeException.
	 */
	private String encrypt(String data) {
		MonitorEvent event = KeyDerivation.startEvent("SAF", Command.ENCRYPT);
		
		String result = null;
		try {	
			if (data != null) {
				byte[] clear = data.getBytes();
				byte[] enc = bridge.getSafeApi().wrap(clear);
				result = encoder.encodeBase64(enc, Base64.DEFAULT);
				event.succeed();
			} else {
				event.appendText("Data is null");
				event.fail();
			}
		} catch (SafeException e) {
			event.appendText(e.getMessage());
			event.fail();
		}
		return result;
	}

	/**
	 * Returns null for null input or a SafeException; a Base64 decoding error is not caught here
	 * and reaches the catch in get.
	 */
	private String decrypt(String data) {
		MonitorEvent event = KeyDerivation.startEvent("SAF", Command.DECRYPT);
		
		String result = null;
		try {	
			if (data != null) {
				byte[] enc = encoder.decodeBase64(data, Base64.DEFAULT);
				byte[] clear = bridge.getSafeApi().unWrap(enc);
				result = new String(clear);
				event.succeed();
			} else {
				event.appendText("Data is null");
				event.fail();
			}
		} catch (SafeException e) {
			event.appendText(e.getMessage());
			event.fail();
		}
		return result;
	}

	/**
	 * Returns null for a null key, a missing entry or any parse failure; throws
	 * SafeStorageException only when decryption returns null.
	 */
	protected final Object get(String key) throws SafeStorageException  {		
		MonitorEvent event = KeyDerivation.startEvent("SAF", Command.GET);
		Object result = null;
		String msg = null;
		if (key == null) { 
			msg = "Key is null";
		} else {
			event.appendText(key);
			String data = prefs.getString(key, null);
			if (data == null) { 
				event.appendText("null");
				event.succeed();
				return result;
			} else {
				try {		
					event.appendText(data);
					data = decrypt(data);
					if (data != null) {

						// lastIndexOf is used because the JSON may contain '|' while a class name
						// cannot: "\"a|b\"|java.lang.String" splits into "\"a|b\"" and
						// "java.lang.String".
						int index = data.lastIndexOf("|");
						String newData = data.substring(0, index);
						String className = data.substring(index + 1, data.length());
						result = gson.fromJson(newData, Class.forName(className));
						event.succeed();
						return result;
					} else {
						event.appendText("Value is null");
						event.fail();
						throw new SafeStorageException(
								"Return of decrypt is null",
								key);
					}
				} catch (SafeStorageException e) {
					// Rethrown so that the generic catch below does not turn it into a null
					// result.
					throw e;
				} catch (Exception e) {
					msg = e.getMessage();
				}
			}
		}
		if (result == null) {
			event.appendText(msg);
			event.fail();
		}

		return result;
	}

	/**
	 * Returns false without writing for a null key or value, overwrites any existing entry, and
	 * throws SafeStorageException when wrapping returns null.
	 */
	protected final boolean put(final String key, final Object value) throws SafeStorageException {
		MonitorEvent event = KeyDerivation.startEvent("SAF", Command.PUT);
		
		boolean result = false;
		String msg = null;
		if (key == null) {
			msg = "Key is null";
		} else if (value == null) {
			msg = "Value is null";
		} else {
			event.appendText(key);
			SharedPreferences.Editor editor = prefs.edit();
			String newValue = gson.toJson(value);
			newValue += "|"; // to be able to split json string and class name
			newValue += value.getClass().getName();
			
			String encrypted = encrypt(newValue);
			if (encrypted != null) {
				editor.putString(key, encrypted);
				editor.apply();
				event.succeed();
				result = true;
			} else {
				event.appendText("Value is null");
				event.fail();
				throw new SafeStorageException(
						"Return of encrypt is null",
						key);
			}
		}
			
		if (!result) {
			event.appendText(msg);
			event.fail();
		}

		return result;
	}

	/**
	 * Returns false and fails the event for a null key or an absent entry, so removing a missing
	 * key is logged as a failure.
	 */
	protected final boolean remove(String key) {
		MonitorEvent event = KeyDerivation.startEvent("SAF", Command.REMOVE);
		
		boolean result = false;
		if (key == null) { 
			event.appendText("Key is null");
		} else {
			result = prefs.contains(key);
			event.appendBoolean(result);
			if (result) {
				SharedPreferences.Editor editor = prefs.edit();
				editor.remove(key);
				editor.apply();
				event.succeed();
			}
		}
		if (!result) {
			event.fail();
		}

		return result;
	}

	/**
	 * Checks presence only, without unwrapping; the event succeeds whether or not the key exists.
	 */
	public final boolean contains(final String key) {
		MonitorEvent event = KeyDerivation.startEvent("SAF", Command.EXISTS);
		
		boolean result = false;
		if (key == null) {
			event.appendText("Key is null");
			event.fail();
		} else {
			result = prefs.contains(key);
			event.appendBoolean(result);
			event.succeed();
		}

		return result;
	}

}
