/*
 * Moves profiles written by the legacy SDK from the SHARED_PREFS_KEYS preferences and per-profile
 * files into the profile store. migrate uses a stored current profile id as the sign that legacy
 * data exists, deciphers each profile's random id, and calls migrateProfile. That method creates
 * the profile, copies the challenge and authentication keys from files, then copies four
 * preference entries. The keys are stored first because isRegistered reads them to choose which
 * entries to copy and which enrolment state to record.
 */
package com.ta.android.profile;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.alremex.bfi.sea.protocol.common.SEASessionKeyData;
import com.alremex.bfi.sea.adapter.SeaAesDecryptor;
import com.google.gson.Gson;
import com.auth.android.ResultCode;
import com.ta.android.diagnostics.Command;
import com.ta.android.diagnostics.KeyDerivation;
import com.ta.android.diagnostics.MonitorEvent;
import com.ta.android.fido.RegistrationState;
import com.ta.android.fido.crypto.AesCrypto;
import com.ta.android.device.DeviceInfoProvider;
import com.ta.android.error.ProfileException;
import com.ta.android.error2.SafeStorageException;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.StringTokenizer;

import javax.crypto.spec.SecretKeySpec;

public final class ProfileMigrator {

	private static final String KEY_CHALLENGE_KEY = "challengeKey";
	private static final String KEY_AUTHENT_KEY  = "LUTs";
	private static final String KEY_SESSION_KEYS  = "sessionKeys";
	private static final String KEY_TRC_LEVEL_2  = "trcLvl2Reports";
	private static final String KEY_FINGERPRINT_STATUS  = "fingerprintStatus";
	private static final String KEY_ENROL_DETAILS  = "endEnrolmentDetails";
	/**
	 * Legacy preferences file read by migrate; the keys listed above are removed from it once
	 * every profile has migrated.
	 */
	public static final String SHARED_PREFS_KEYS = "SHARED_PREFS_KEYS";
	private static final String KEY_PUBLIC_KEY_IN_BASE64 = "publicKeyInB64";
	private static final String KEY_TEMP_SESSION_KEY = "tempSessionKey";
	private static final String KEY_SEA_IDS = "seaIds";
	private static final String KEY_TMP_SEA_IDS = "tmpSeaIds";
	private static final String KEY_CURRENT_SEA_ID = "currentSeaId";
	private static final String KEY_TEMP_SEA_ID = "tempSeaId";
	private static final String KEY_TEMP_RANDOM_ID = "tempRandomId";
	private static final String KEY_RANDOM_IDS = "randomIds";
	private static final String KEY_RANDOM_IDS_CIPHERED = "randomIdsCiphered";
	private static final String KEY_APP_NAME = "appName";
	private static final String KEY_DEVICE_HASH_TRC_LEVEL_1 = "hashTrcLevel1";

	private Context context;
	private final AesCrypto cipher;
	private SafeProfileStore store;
	private DeviceInfoProvider deviceInfo;
	/**
	 * Transport key: decrypts the challenge-key file and every ciphered preference value; migrate
	 * stops with an exception when it is null.
	 */
	private final byte[] key; 
	/**
	 * Assigned only in migrate; migrateEntry reads it, so entries can only be migrated after
	 * migrate has opened the preferences.
	 */
	private SharedPreferences prefs;
	
	public ProfileMigrator(Context context,
	                       SafeProfileStore store,
	                       byte[] transportKey,
	                       DeviceInfoProvider deviceInfo,
	                       AesCrypto cipher) {
		this.context = context;
		this.store = store;
		this.key = transportKey;
		this.deviceInfo = deviceInfo;
		this.cipher = cipher;
	}
	
	/**
	 * Splits "a=0f|b=1e" into {a: "0f", b: "1e"}; a repeated key keeps its last value, and null
	 * input yields null, which callers treat as missing data.
	 */
	private static HashMap<String,String> parseKeyValues(String data) {
		HashMap<String,String> values = null;
		if (data != null) {
			values = new HashMap<>();
			StringTokenizer tokenizer = new StringTokenizer(data, "|");
			while (tokenizer.hasMoreTokens()) {
				String keyValue = tokenizer.nextToken();
				String[] splitted = keyValue.split("=");
				values.put(splitted[0], splitted[1]);
			}
		}
		return values;
		
	}
	
	/**
	 * Each legacy entry is a "profileId=hexCipher|..." map; data is null when the entry, this
	 * profile's slot or its decryption is missing. Only SafeStorageException is caught, logged and
	 * rethrown.
	 */
	private void migrateEntry(final String entryName, final String profileId) throws SafeStorageException {
		MonitorEvent event = KeyDerivation.startEvent("SAF", Command.PROCESS_DATA);
		event.appendText(entryName);
		
		HashMap<String, String> map = parseKeyValues(prefs.getString(entryName, null));
		String cipheredValue = (map != null) ? map.get(profileId) : null;
		String data = decipherValue(cipheredValue);
		String val = "OK";
		try {
			switch(entryName) {
			case KEY_SESSION_KEYS:
				// Session keys and level-2 reports are copied only for profiles that lack a
				// challenge key or an authentication key in the store.
				if (!isRegistered(profileId) && data != null) {
					Gson gson = new Gson();
					// Gson keeps only the fields SEASessionKeyData maps, so the stored JSON is the
					// re-serialized form rather than the legacy text.
					SEASessionKeyData sessionKey = gson.fromJson(data, SEASessionKeyData.class);
					if (sessionKey != null) {
						store.setSessionKey(profileId, gson.toJson(sessionKey)); 
						event.appendText(val);
					}
				}
				break;
			case KEY_TRC_LEVEL_2:
				if (!isRegistered(profileId) && data != null) {
					store.setTrcLevel2(profileId, data);
					event.appendText(val);
				}
				break;
			case KEY_FINGERPRINT_STATUS:
				if (data != null) {
					// Needs at least three '|'-separated parts: "a|b|registered" stores REGISTERED
					// with "b" then "a"; "inProgress" maps to INITIALISED and any other text to
					// UNKNOWN.
					String[] parts = data.split("\\|");
					RegistrationState state = parts[2].equals("registered") ? 
							RegistrationState.REGISTERED : parts[2].equals("inProgress") ?
								RegistrationState.INITIALISED : RegistrationState.UNKNOWN;
							
					store.setFingerprintStatus(profileId, state.name(), parts[1], parts[0]);
					event.appendText(val);
				}
				break;
			case KEY_ENROL_DETAILS:
				// Without legacy details the device id stays "5.1.1-migrated" and the log report
				// stays null.
				String deviceId = DeviceInfoProvider.getSdkVersion() + "-migrated";
				RegistrationState state;
				String logReport = null;
				if (data != null) {
					// Legacy details read as "log|device": "L|D" gives REGISTERED, device id "D"
					// and log report "L".
					String[] parts = data.split("\\|");
					state = RegistrationState.REGISTERED;
					deviceId = parts[1];
					logReport = parts[0];
					event.appendText("old data");
				} else {
					// The state is REGISTERED only when both keys were stored earlier in
					// migrateProfile, else INITIALISED; this entry is written even when no legacy
					// value exists.
					state = isRegistered(profileId) ? 
							RegistrationState.REGISTERED : RegistrationState.INITIALISED;
				}
				store.setEnrollmentStatus(profileId, state.name(), deviceId, logReport);
				event.appendText(val);
				break;
				default:
					event.appendText( "key not found");
			}
		} catch (SafeStorageException e) {
			event.appendText(e.getMessage());
			event.fail();
			throw e;
		}
		event.appendText("done");
		event.succeed();
	}

	/**
	 * Reads up to 48 bytes of "<profileId>.challengeKey", decrypts them with the transport key and
	 * Base64-encodes the result with NO_WRAP. Returns null when decryption yields null or on an
	 * IOException such as a missing file, so the caller skips it.
	 */
	private String readChallengeKey(String profileId) {
		MonitorEvent event = KeyDerivation.startEvent("SAF", Command.RETRIEVE_CHALLENGE_KEY);
		event.appendText("si: " + profileId);
		
		String result = null;
		InputStream inputStream;
		try {
			SeaAesDecryptor decryptor = new SeaAesDecryptor(key);
			
			inputStream = context.openFileInput(profileId + "." + KEY_CHALLENGE_KEY);
			byte[] buffer = new byte[48];
			inputStream.read(buffer);
			inputStream.close();
			
			byte[] cKeyEncoded = decryptor.decryptBytes(buffer);
			if (cKeyEncoded == null) {
				event.fail();
				return null;
			}
			
			SecretKeySpec challengeKey = new SecretKeySpec(cKeyEncoded, "HmacSHA1");
			result = cipher.encodeBase64(challengeKey.getEncoded(), Base64.NO_WRAP);
			event.succeed();
		} catch (IOException e) {
			event.appendText(e.getMessage());
			event.fail();
		}
		return result;
	}

	/**
	 * The profile is created first because every later store call targets it. The legacy key files
	 * are deleted only after all four entries migrated; a SafeStorageException leaves them in
	 * place and propagates.
	 */
	private void migrateProfile(final String profileId, final String randomId) throws SafeStorageException {
		MonitorEvent event = KeyDerivation.startEvent("SAF", Command.MIGRATE_PROFILE);
		try {
			store.createProfile(profileId, randomId);
			
			String challengeKey = readChallengeKey(profileId);
			if (challengeKey != null) {
				store.setChallengeKey(profileId, challengeKey);
				event.appendText("ck: OK");
			}
			String authentKey = readAuthKey(profileId);
			if (authentKey != null) {
				store.setAuthentKey(profileId, authentKey);
				event.appendText("ak: OK");
			}
			
			migrateEntry(KEY_FINGERPRINT_STATUS, profileId);
			migrateEntry(KEY_SESSION_KEYS, profileId);
			migrateEntry(KEY_TRC_LEVEL_2, profileId);
			migrateEntry(KEY_ENROL_DETAILS, profileId);
			
			context.getFileStreamPath(profileId + "." + KEY_CHALLENGE_KEY).delete();
			context.getFileStreamPath(profileId + "." + KEY_AUTHENT_KEY).delete();
			
			event.succeed();
		} catch (SafeStorageException e) {
			event.appendText(e.getMessage());
			event.fail();
			throw e;
		}
	}

	/**
	 * Unlike the challenge key, the authentication-key file is not decrypted: the bytes read are
	 * Base64-encoded as they are, and an IOException yields null.
	 */
	private String readAuthKey(String profileId) {
		MonitorEvent event = KeyDerivation.startEvent("SAF", Command.RETRIEVE_AUTHENT_KEY);
		event.appendText("si: " + profileId);
		
		String result = null;
		try {		
			InputStream inputStream = context.openFileInput(profileId+ "." + KEY_AUTHENT_KEY );
			
			byte[] buffer = new byte[inputStream.available()];
			inputStream.read(buffer);
			inputStream.close();
			
			result = cipher.encodeBase64(buffer, Base64.NO_WRAP);
			event.succeed();
		} catch (IOException e) {
			event.appendText(e.getMessage());
			event.fail();
		}
		return result;
	}
	
	private boolean isRegistered(String profileId) throws SafeStorageException {
		return store.getChallengeKey(profileId) != null && store.getAuthentKey(profileId) != null;  
	}

	/**
	 * Hex-decodes the value, decrypts it with the transport key and builds a string in the
	 * platform charset; null input or a null decryption result returns null. Odd-length input
	 * throws IllegalArgumentException to the caller.
	 */
	private String decipherValue(String cipheredValue) {
		MonitorEvent event = KeyDerivation.startEvent("SAF", Command.DECIPHER_DATA);
		
		String result = null;
		String msg = null;
		if (cipheredValue == null) {
			msg = "datac is null";
		} else {
			char[] chars = cipheredValue.toCharArray();
			// hex-decode the ciphered value
			MonitorEvent hexEvent = KeyDerivation.startEvent("CEC", Command.DECODE_HEX);
			byte[] encData;
			if (chars == null) {
				hexEvent.appendText("Input is null");
				hexEvent.fail();
				encData = null;
			} else {
				int length = chars.length;
				if ((length & 1) != 0) {
					throw new IllegalArgumentException("Odd number of characters.");
				}
				// Two hex characters make one byte, high digit shifted left by 4 and OR'ed with
				// the low one: "0aFF" has length 4 and decodes to the 2 bytes 0x0A and 0xFF.
				encData = new byte[length >> 1];
				for (int i = 0, j = 0; i < length; i += 2, j++) {
					int digit = Character.digit(chars[i], 16) << 4;
					digit |= Character.digit(chars[i + 1], 16);
					encData[j] = (byte) digit;
				}
				hexEvent.appendInt(encData.length);
				hexEvent.succeed();
			}
			byte[] clearData = cipher.decrypt(encData, key);
			if (clearData != null) {
				result = new String(clearData);
			} else {
				msg = "data is null";
			}
			
		}
		if (result != null) {
			event.succeed();
		} else {
			event.appendText(msg);
			event.fail();
		}
		return result;
	}
	
	/**
	 * Does nothing unless the legacy preferences hold a current profile id; a SafeStorageException
	 * is rewrapped as ProfileException with the RC_81 migration-failure label.
	 */
	public void migrate() throws ProfileException {		
		MonitorEvent event = KeyDerivation.startEvent("SAF", Command.MIGRATE);

		prefs = context.getSharedPreferences(SHARED_PREFS_KEYS, Context.MODE_PRIVATE);
		String currentSeaId = prefs.getString(KEY_CURRENT_SEA_ID, null);
		boolean needsMigration = currentSeaId != null;
		
	        // MIGRATION OF LEGACY SDK
		if (needsMigration) {	
			try{
				MonitorEvent legacyEvent = KeyDerivation.startEvent("SAF", Command.MIGRATE_LEGACY);
				SharedPreferences.Editor editor = prefs.edit();		
				
				try {
					// Maps profile id to hex-ciphered random id; without this map or the transport
					// key nothing can be deciphered, so migration stops here.
					HashMap<String, String> cipheredRandomIds = parseKeyValues(prefs.getString(KEY_RANDOM_IDS_CIPHERED, null));	
					
					if (cipheredRandomIds == null) {
						legacyEvent.appendText( "rim is null");
						legacyEvent.fail();
						throw new ProfileException("Ciphered randomIds are null", Command.MIGRATE_LEGACY, ResultCode.RC_81_MIGRATION_FAILURE.getLabel());
					} else if (key == null) {
						legacyEvent.appendText( "tk is null");
						legacyEvent.fail();
						throw new ProfileException("Transport key is null", Command.MIGRATE_LEGACY, ResultCode.RC_81_MIGRATION_FAILURE.getLabel());
					} else {
						// Profiles migrate one by one in HashMap order; a random id that cannot be
						// deciphered stops the loop, leaving profiles already migrated in the
						// store.
						for (String profileId: cipheredRandomIds.keySet()) {
							String randomId = decipherValue(cipheredRandomIds.get(profileId));
							if (randomId != null) {
								migrateProfile(profileId, randomId);
							} else {
								legacyEvent.appendText( "ri is null");
								legacyEvent.fail();
								throw new ProfileException("RandomId is null for profile " + profileId, Command.MIGRATE_LEGACY, ResultCode.RC_81_MIGRATION_FAILURE.getLabel());
							}
						} 
					}
					
					String currentProfileId = prefs.getString(KEY_CURRENT_SEA_ID, null);
					if (currentProfileId != null) {
						store.setCurrentIdentifier(currentProfileId);
						legacyEvent.appendText( "ci: " + currentProfileId);
					}

					// Removing the current-profile key is what keeps later calls from migrating
					// again; these removals run only after every profile succeeded, so a failure
					// leaves the legacy data for the next call.
					editor.remove(KEY_PUBLIC_KEY_IN_BASE64);
					editor.remove(KEY_TEMP_SESSION_KEY);
					editor.remove(KEY_SESSION_KEYS);
					editor.remove(KEY_SEA_IDS);
					editor.remove(KEY_CURRENT_SEA_ID);
					editor.remove(KEY_TEMP_SEA_ID);
					editor.remove(KEY_TEMP_RANDOM_ID);
					editor.remove(KEY_RANDOM_IDS);
					editor.remove(KEY_RANDOM_IDS_CIPHERED);
					editor.remove(KEY_APP_NAME);
					editor.remove(KEY_DEVICE_HASH_TRC_LEVEL_1);
					editor.remove(KEY_FINGERPRINT_STATUS);
					editor.remove(KEY_ENROL_DETAILS);
					editor.remove(KEY_TRC_LEVEL_2);
					editor.remove(KEY_TMP_SEA_IDS);

					editor.apply();
					legacyEvent.succeed();
				} catch (SafeStorageException e) {
					legacyEvent.appendText(e.getMessage());
					legacyEvent.fail();
					throw e;
				} catch (ProfileException e) {
					legacyEvent.appendText(e.getMessage());
					legacyEvent.fail();
					throw e;
				}
				event.succeed();
			} catch (SafeStorageException e) {
				event.appendText(e.getMessage());
				event.fail();
				throw new ProfileException(e.getMessage(), Command.MIGRATE, ResultCode.RC_81_MIGRATION_FAILURE.getLabel());
			}
		}
	}
}
