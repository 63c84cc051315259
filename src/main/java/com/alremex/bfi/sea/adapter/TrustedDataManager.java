package com.alremex.bfi.sea.adapter;

import android.util.Base64;

import com.alremex.a.a.diag.DiagtoolReporter;
import com.alremex.bfi.sea.base.CryptoException;
import com.alremex.bfi.sea.base.CryptoRuntimeException;
import com.alremex.bfi.sea.base.GeneralException;
import com.alremex.bfi.sea.base.GsonSupport;
import com.alremex.bfi.sea.protocol.common.SEAChallengeKeyData;
import com.alremex.bfi.sea.protocol.common.SEAPinData;
import com.alremex.bfi.sea.protocol.common.SEASessionKeyData;
import com.alremex.bfi.sea.protocol.common.SEATrustedData;
import com.alremex.bfi.sea.protocol.common.SEATrustedDataDetail;
import com.alremex.bfi.sea.protocol.common.SEAUserData;
import com.alremex.bfi.sea.whitebox.CryptoUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;
import com.auth.android.ResultCode;
import com.ta.android.diagnostics.Command;
import com.ta.android.diagnostics.KeyDerivation;
import com.ta.android.fido.crypto.AesCrypto;
import com.ta.android.error.ProfileException;
import com.ta.android.profile.SafeProfileStore;
import com.ta.android.error2.SafeStorageException;

import java.io.BufferedInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.charset.Charset;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * This class is the main class of the crypto module. It aims at
 * encrypting/decrypting the user's data. The exposed methods allow to trust
 * (encrypt) the user data before their saving in the secure area and to recover
 * (decrypt) the previously encrypted data.
 */
public final class TrustedDataManager extends GsonSupport {

	/**
	 * Properties of the library
	 */
	private CryptoUtils config;

	/**
	 * Session Key
	 */
	private SecretKey sessionKey;

	/**
	 * Param of the session key
	 */
	private String sessionParam;

	/**
	 * JSON form of the session key last passed to setSessionKey. moveSessionKey writes it to the
	 * secure area.
	 */
	private String sessionKeyJson;

	/**
	 * Certificate with the publickey
	 */
	private Certificate certificate;

	/**
	 * Helper crypto object.
	 */
	private final CryptoHelper encryptor;

	private AesCrypto codec;

	/**
	 * Constructs an object of class TrustedDataManager.
	 *
	 * @param configuration
	 *            The configuration properties of the library.
	 * @param decryptionAESeaKey
	 *            The key given to the decryptors.
	 * @throws CryptoException
	 *             - Returns an exception in the case where the application
	 *             context has not been set.
	 */
	public TrustedDataManager(final CryptoUtils configuration, final byte[] decryptionAESeaKey) throws CryptoException {
		new GsonBuilder().registerTypeAdapter(SEASessionKeyData.class, new SEASessionKeyDataAdapter()).create();

		// in case of Android, the context must be set
		if (configuration.getPlatform() == Platform.ANDROID && configuration.getContext() == null) {
			throw new CryptoException("The application context has not been set in the supplied configuration.");
		}

		config = configuration;
		encryptor = new CryptoHelper(configuration);

		@SuppressWarnings("unused")
		SeaAesDecryptor seaAesDecryptor = new SeaAesDecryptor(decryptionAESeaKey);

		@SuppressWarnings("unused")
		SeaAesOverrideDecryptor seaAesOverrideDecrypter = new SeaAesOverrideDecryptor(decryptionAESeaKey);

		codec = new AesCrypto();
	}

	/**
	 * Generates a random session key.
	 *
	 * @return an object with the Session Key
	 */
	public static SEASessionKeyData generateSessionKey() {
		String detail = "";
        int tracingId = DiagtoolReporter.startStack("genSessionKey", "_CRYP");
        SEASessionKeyData sessionKeyData = new SEASessionKeyData();
		// The outer catch closes the trace as failed with whatever detail the inner catch
		// recorded, then rethrows the same throwable. Every startStack is therefore matched by one
		// endStack on both paths. The same pattern is repeated in each method below.
		try {
			try {
				// Generates the secret key
				SecretKey skey = CryptoUtils.generateSecretKey("AES", 128);

				// generates the IV parameter
				byte[] iv = CryptoUtils.randomBytes(16); // 128 bits = 16

				sessionKeyData.setParamInB64(Base64.encodeToString(iv, Base64.NO_WRAP));
				sessionKeyData.setSkeyInB64(Base64.encodeToString(skey.getEncoded(), Base64.NO_WRAP));
			} catch (NoSuchAlgorithmException e) {
				detail = "" + e.getMessage();
				throw new CryptoRuntimeException(e);
			}
		} catch (Throwable e) {
			DiagtoolReporter.endStack(tracingId, false, detail);
			throw e;
		}
        DiagtoolReporter.endStack(tracingId, true, "");
		return sessionKeyData;
	}

	/**
	 * Loads the Challenge key from the SafeProfile object
	 * 
	 * @param safeProfile
	 *            An object to access the secure area
	 * @param uuid
	 *            The id of the key.
	 * @return the Challenge key
	 * @throws ProfileException
	 *             - ProfileException
	 */
	private SecretKey loadChallengeKey(SafeProfileStore safeProfile, String uuid) throws ProfileException {
		String detail = "";
        int tracingId = DiagtoolReporter.startStack("getChallengeKey", "_CRYP");
        SecretKeySpec challengeKey;
		try {
			try {
				// The stored challenge key is Base64 without line breaks and is used as an
				// HmacSHA1 key. Only SafeStorageException is mapped to a ProfileException carrying
				// CIPHER_PIN and RC_81. Other failures propagate unchanged.
				byte[] cKeyDecoded = AesCrypto.decodeBase64(safeProfile.getChallengeKey(uuid), Base64.NO_WRAP);
				challengeKey = new SecretKeySpec(cKeyDecoded, "HmacSHA1");
			} catch (SafeStorageException e) {
				detail = "" + e.getMessage();
				throw new ProfileException(e.getMessage(), Command.CIPHER_PIN, ResultCode.RC_81_DECRYPTION_FAILURE.getLabel());
			}
		} catch (Throwable e) {
			DiagtoolReporter.endStack(tracingId, false, detail);
			throw e;
		}
        DiagtoolReporter.endStack(tracingId, true, "");
		return challengeKey;
	}

	private static String loadAuthentKey(SafeProfileStore safeProfile, String uuid) throws ProfileException {
		String detail = "";
        int tracingId = DiagtoolReporter.startStack("getAuthentKey", "_CRYP");
        String authentKey;
        try {
        	try {
        		// A storage failure is reported as a ProfileException with CIPHER_PIN and RC_81,
        		// the same mapping as loadChallengeKey.
        		authentKey = safeProfile.getAuthentKey(uuid);
        	} catch (SafeStorageException e) {
        		detail = "" + e.getMessage();
        		throw new ProfileException(e.getMessage(), Command.CIPHER_PIN, ResultCode.RC_81_DECRYPTION_FAILURE.getLabel());
        	}
        } catch (Throwable e) {
        	DiagtoolReporter.endStack(tracingId, false, detail);
        	throw e;
        }
        DiagtoolReporter.endStack(tracingId, true, "");
        return authentKey;
	}

	/**
	 * Decrypts the user PIN with the session key.
	 *
	 * @param pin
	 *            content to be decrypted
	 * @return an objet with the Pin
	 * @throws CryptoException
	 *             if the content is null
	 */
	public SEAPinData untrustPin(SEATrustedData pin) throws CryptoException {
		String detail = "";
        int tracingId = DiagtoolReporter.startStack("untrustPinWithSessionKey", "_CRYP");
        SEAPinData pinData;
		try {
			// if the content is null
			if (pin.getData() == null) {
				detail = "trustedData Null";
				throw new CryptoException("The content object is null.");
			}

			Gson gson = new GsonBuilder().registerTypeAdapter(SEAPinData.class, new SEAPinDataAdapter()).create();

			try {
				// The decrypted plaintext must be JSON for SEAPinData. setSessionKey must have
				// been called first, since both the key and the IV come from it.
				pinData = gson.fromJson(CryptoHelper.decryptTrustedData(pin, sessionKey, sessionParam), SEAPinData.class);
			} catch (BadPaddingException e) {
				detail = "" + e.getMessage();
				throw new CryptoRuntimeException(e);
			} catch (InvalidKeyException e) {
				detail = "" + e.getMessage();
				throw new CryptoRuntimeException(e);
			} catch (IllegalBlockSizeException e) {
				detail = "" + e.getMessage();
				throw new CryptoRuntimeException(e);
			}
		} catch (Throwable e) {
			DiagtoolReporter.endStack(tracingId, false, detail);
			throw e;
		}
        DiagtoolReporter.endStack(tracingId, true, "");
		return pinData;
	}

	/**
	 * Encrypts the session key with the public key present in the certificate.
	 *
	 * @return an objet with the Session Key (encrypted)
	 */
	public SEATrustedData trustSessionKey() throws InvalidKeyException, CryptoException {
		String detail = "";
        int tracingId = DiagtoolReporter.startStack("trustSessionKeyWithPublicKey", "_CRYP");
		SEASessionKeyData sessionKeyData = new SEASessionKeyData();
        SEATrustedData sessionKeyTrusted = new SEATrustedData();

		// This requires setSessionKey to have run, and certificate requires initCertificate. The
		// key and IV are wrapped together with the certificate's public key.
		sessionKeyData.setSkeyInB64(Base64.encodeToString(sessionKey.getEncoded(), Base64.NO_WRAP));
		sessionKeyData.setParamInB64(sessionParam);

		try {
			try {
				sessionKeyTrusted.setData(CryptoHelper.wrapSessionKey(sessionKeyData, certificate.getPublicKey()));
			} catch (InvalidKeyException e) {
				detail = "" + e.getMessage();
				throw new InvalidKeyException();
			} catch (CryptoException e) {
				detail = "" + e.getMessage();
				throw new CryptoException("Missing parameters exception");
			}
		} catch (Throwable e) {
			DiagtoolReporter.endStack(tracingId, false, detail);
			throw e;
		}
        DiagtoolReporter.endStack(tracingId, true, "");
        // The class name is set only after wrapping succeeded, so a failed call never returns a
        // partially filled object.
        sessionKeyTrusted.setClassName(SEASessionKeyData.class.getName());

		return sessionKeyTrusted;
	}

	/**
	 * Encrypts the PIN.
	 *
	 * @param pinData
	 *            object to be encrypted
	 * @param className
	 *            the name of the class which the encryption is to used
	 * @return an objet with the Trusted Data
	 */
	public SEATrustedData trustPin(SEAPinData pinData, String className) throws CryptoException {
		String detail = "";
        int tracingId = DiagtoolReporter.startStack("trustPinWithSessionKey", "_CRYP");
        SEATrustedData trustedData;
		try {
			Gson gson = new GsonBuilder().registerTypeAdapter(SEAPinData.class, new SEAPinDataAdapter()).create();
			trustedData = new SEATrustedData();
			trustedData.setClassName(className);
			// if the session key has not been generated previously
			if (sessionKey == null) {
				detail = "The session key has not been generated yet.";
				throw new CryptoException("The session key has not been generated yet.");
			}

			// if the pin is empty
			if (pinData.getPin().equals("")) {
				detail = "The pin object is null";
				throw new CryptoException("The pin object is null");
			}

			try {
				// The JSON is stored first and then encrypted in place by encryptPinData.
				trustedData.setData(gson.toJson(pinData));
				encryptPinData(trustedData, sessionKey, sessionParam);
			} catch (InvalidKeyException e) {
				detail = "" + e.getMessage();
				throw new CryptoRuntimeException(e);
			}
		} catch (Throwable e) {
			DiagtoolReporter.endStack(tracingId, false, detail);
			throw e;
		}
        DiagtoolReporter.endStack(tracingId, true, "");
		return trustedData;
	}

	/**
	 * Encrypts the Authentication data.
	 * 
	 * @param data
	 *            The data to encrypt
	 * @param uuid
	 *            An identifier to retrieve the authentication key
	 * @return A trusted object
	 * @throws CryptoException
	 *             -- The white-box tables have not been loaded
	 * @throws ProfileException
	 *             -- A problem occurred to retrieve the authentication key from
	 *             safeProfile
	 */
	public SEATrustedData trustAuthentData(SafeProfileStore profile, String uuid, String data) throws CryptoException,
			ProfileException {
		return trustAuthentDataWithName(profile, uuid, data, null);
	}

	/**
	 * Encrypts the Authentication data.
	 * 
	 * @param data
	 *            The data to encrypt
	 * @param uuid
	 *            An identifier to retrieve the authentication key
	 * @param className
	 *            The class name set on the trusted object
	 * @return A trusted object
	 * @throws CryptoException
	 *             -- The white-box tables have not been loaded
	 * @throws ProfileException
	 *             -- A problem occurred to retrieve the authentication key from
	 *             safeProfile
	 */
	public SEATrustedData trustAuthentDataWithName(SafeProfileStore profile, String uuid, String data, String className)
			throws CryptoException, ProfileException {
		String detail = "";
        int tracingId = DiagtoolReporter.startStack("trustAuthentData", "_CRYP");
		SEATrustedData trusted = new SEATrustedData();
		try {
			try {
				String authentKey = loadAuthentKey(profile, uuid);
				// className may be null, as trustAuthentData passes it.
				trusted.setClassName(className);
				trusted.setData(data);

				// The authentication key is kept in Base64 in the profile and is decoded before
				// use. A FileNotFoundException from the encryptor is reported as the white-box
				// tables not being set.
				encryptor.encryptAuthentData(trusted, AesCrypto.decodeBase64(authentKey, Base64.NO_WRAP));
			} catch (FileNotFoundException e) {
				detail = "- The white box tables has not been set yet. " + e.getMessage();
				throw new CryptoException("The white box tables has not been set yet.", e);
			}
		} catch (Throwable e) {
			DiagtoolReporter.endStack(tracingId, false, detail);
			throw e;
		}
        DiagtoolReporter.endStack(tracingId, true, "");

		return trusted;
	}

	/**
	 * Encrypts a list of enrolment user data.
	 *
	 * @param userDataList
	 *            list of objects to be encrypted
	 * @return a list of an objet with the Trusted Data
	 */
	public List<SEATrustedDataDetail> trustEnrolmentData(List<SEAUserData> userDataList) throws CryptoException {
		String detail = "";
        int tracingId = DiagtoolReporter.startStack("trustEnrolmentDataWithSessionKey", "_CRYP");
		List<SEATrustedDataDetail> trustedUserDataList;
		try {
			trustedUserDataList = new ArrayList<SEATrustedDataDetail>();
			Gson gson = new GsonBuilder().registerTypeAdapter(SEAUserData.class, new SEAUserDataAdapter()).create();

			// if the session key has not been generated previously
			if (sessionKey == null) {
				detail = "- session key has not been generated yet";
				throw new CryptoException("The session key has not been generated yet.");
			}
			// if userDataList are null
			if (userDataList == null) {
				detail = "- userDataList object is null";
				throw new CryptoException("The userDataList object is null.");
			}

			try {
				// An empty list returns an empty list. The first InvalidKeyException aborts the
				// whole loop, and no partial list is returned.
				for (SEAUserData userData : userDataList) {
					SEATrustedDataDetail trustedUserData = new SEATrustedDataDetail();
					SEATrustedData trustedData = new SEATrustedData();

					// The runtime class name is recorded, so a subclass of SEAUserData is labelled
					// with its own name.
					trustedData.setClassName(userData.getClass().getName());

					trustedData.setData(gson.toJson(userData));
					encryptEnrolmentData(trustedData, sessionKey, sessionParam);
					trustedUserData.setDataName(userData.getUserDataName());
					trustedUserData.setSeaTrustedData(trustedData);
					trustedUserDataList.add(trustedUserData);
				}
			} catch (InvalidKeyException e) {
				detail = "" + e.getMessage();
				throw new CryptoRuntimeException(e);
			}
		} catch (Throwable e) {
			DiagtoolReporter.endStack(tracingId, false, detail);
			throw e;
		}
        DiagtoolReporter.endStack(tracingId, true, "");
		return trustedUserDataList;
	}

	/**
	 * Sets the session key used to encrypt the user data.
	 *
	 * @param sessionKey
	 *            the Session Key object
	 */
	public void setSessionKey(SEASessionKeyData sessionKey) {
        int tracingId = DiagtoolReporter.startStack("setSessionKey", "_CRYP");
		String detail;
        try {
			// The JSON form is kept so that moveSessionKey can persist the key exactly as it was
			// supplied. The IV stays in Base64 and is decoded at each use.
			this.sessionKeyJson = gson.toJson(sessionKey);
			byte[] decodedKey = Base64.decode(sessionKey.getSkeyInB64(), Base64.NO_WRAP);
			// SecretKeySpec throws IllegalArgumentException when the decoded key is empty. The key
			// length is taken from the decoded bytes, so 24 Base64 characters give a 16-byte AES
			// key.
			this.sessionKey = new SecretKeySpec(decodedKey, 0, decodedKey.length, "AES");
			this.sessionParam = sessionKey.getParamInB64();

			detail = "session key : " + this.sessionKey;

		} catch (Throwable e) {
			DiagtoolReporter.endStack(tracingId, false, "");
			throw e;
		}
		DiagtoolReporter.endStack(tracingId, true, detail);
	}

	/**
	 * Move the temporary session key to the secure area
	 * 
	 * @param safeProfile
	 *            An object to access the secure area
	 * @param sessionKeyLabel
	 *            The label under which the session key is stored
	 */
	public void moveSessionKey(SafeProfileStore safeProfile, String sessionKeyLabel) {
        int tracingId = DiagtoolReporter.startStack("moveSessionKey", "_CRYP");
		try {
			// sessionKeyJson is null until setSessionKey has been called on this instance.
			safeProfile.setSessionKey(sessionKeyLabel, this.sessionKeyJson);
		} catch (Throwable e) {
			DiagtoolReporter.endStack(tracingId, false, "");
			throw e;
		}
        DiagtoolReporter.endStack(tracingId, true, "");
	}

	/**
	 * Decrypt the challenge key data with the session key.
	 *
	 * @param safeProfile
	 *            An object to access the secure area
	 * @param label
	 *            The uuid to identify the challenge key
	 * @param trustedDataChallengeKey
	 *            The trusted data containing the challenge key
	 * @throws CryptoException
	 * @throws InvalidAlgorithmParameterException
	 * @throws BadPaddingException
	 * @throws IllegalBlockSizeException
	 * @throws GeneralException
	 */
	public void untrustChallengeKey(SafeProfileStore safeProfile, String label, SEATrustedData trustedDataChallengeKey)
			throws GeneralException, IllegalBlockSizeException, BadPaddingException, CryptoException,
			InvalidAlgorithmParameterException {
		String detail = "";
        int tracingId = DiagtoolReporter.startStack("untrustChallengeKeyWithSessionKey", "_CRYP");
		try {
			Gson gson = new GsonBuilder().registerTypeAdapter(SEAChallengeKeyData.class, new SEAChallengeKeyDataAdapter())
					.create();

			// if the content is null
			if (trustedDataChallengeKey.getData() == null) {
				detail = "content object null";
				throw new CryptoException("The content object is null.");
			}

			SEAChallengeKeyData challengeKeyData;
			try {
				// JsonSyntaxException is a subclass of JsonParseException, so it has to be caught
				// first. Both are reported with the same message.
				challengeKeyData = gson.fromJson(trustedDataChallengeKey.getData(), SEAChallengeKeyData.class);
			} catch (JsonSyntaxException exception) {
				detail = "" + exception.getMessage();
				throw new CryptoException("The object is not a TrustedData");
			} catch (JsonParseException exception) {
				detail = "" + exception.getMessage();
				throw new CryptoException("The object is not a TrustedData");
			}

			// Add the session param
			challengeKeyData.setParamInb64(sessionParam);

			try {
				// This decrypts in place: on return the object's challenge key field holds the
				// plaintext key in Base64.
				untrustUserKeys(challengeKeyData, sessionKey);
			} catch (InvalidKeyException e) {
				detail = "" + e.getMessage();
				throw new CryptoRuntimeException(e);
			}

			// The key is stored only after decryption succeeded. A parse or decryption failure
			// throws before this line, so storage is left untouched.
			saveChallengeKey(safeProfile, label, challengeKeyData.getChallengeKeyInb64());
		} catch (Throwable e) {
			DiagtoolReporter.endStack(tracingId, false, detail);
			throw e;
		}

        DiagtoolReporter.endStack(tracingId, true, "");
	}

	/**
	 * Check that the HMAC of the transaction data and the TrustedData are
	 * identical
	 * 
	 * @param safeProfile
	 *            An object to access the secure area
	 * @param label
	 *            The uuid to identify the challenge key
	 * @param hmacToCompare
	 *            A trusted Data containing the HMAC of the transaction data
	 * @param transactionData
	 *            The transaction data clear value
	 * @return True if the HMAC if correct
	 * @throws CryptoException
	 * @throws ProfileException
	 * @throws GeneralException
	 */
	public boolean checkContextWithChallengeKey(SafeProfileStore safeProfile, String label, SEATrustedData hmacToCompare,
			String transactionData) throws CryptoException, GeneralException, ProfileException {
		String detail = "";
        int tracingId = DiagtoolReporter.startStack("checkContextWithChallengeKey", "_CRYP");
		boolean isEqual;
		try {
			try {
				SecretKey cKey = loadChallengeKey(safeProfile, label);

				String hmacReceived = hmacToCompare.getData();

				String hmacComputed = CryptoHelper.hmacTransactionData(transactionData, cKey);

				Charset utf8 = Charset.forName("UTF-8");
				// The comparison uses MessageDigest.isEqual on the UTF-8 bytes of both strings, so
				// the received value must be in exactly the text form that hmacTransactionData
				// produces. A null received value yields false instead of throwing.
				isEqual = hmacReceived != null
						&& MessageDigest.isEqual(hmacComputed.getBytes(utf8), hmacReceived.getBytes(utf8));

			} catch (InvalidKeyException e) {
				detail = "" + e.getMessage();
				throw new CryptoRuntimeException(e);
			}
		} catch (Throwable e) {
			DiagtoolReporter.endStack(tracingId, false, detail);
			throw e;
		}
        DiagtoolReporter.endStack(tracingId, true, "");

		return isEqual;
	}

	/**
	 * Derives a 16 bytes key from the stored challenge key and the client data.
	 *
	 * @param safeProfile
	 *            An object to access the secure area
	 * @param label
	 *            The uuid to identify the challenge key
	 * @param clientData
	 *            The client data used for the derivation
	 * @return the derived key
	 */
	public byte[] deriveKey(SafeProfileStore safeProfile, String label, byte[] clientData) throws NoSuchAlgorithmException, ProfileException {
        int tracingId = DiagtoolReporter.startStack("deriveKey", "_CRYP");
        byte[] genKey;
        try {
        	try {
        		// The same challenge key that untrustChallengeKey saved under this label is used
        		// here as derivation input, not as an HMAC key.
        		byte[] cKeyDecoded = AesCrypto.decodeBase64(safeProfile.getChallengeKey(label), Base64.NO_WRAP);
        		KeyDerivation keyDerivation = new KeyDerivation(cKeyDecoded, clientData);
        		// The output is always 16 bytes, filled from offset 0, whatever the length of the
        		// stored key or client data.
        		genKey = new byte[16];
        		keyDerivation.deriveKey(genKey, 0, 16);
        	} catch (SafeStorageException e) {
        		throw new ProfileException(e.getMessage(), Command.CIPHER_PIN, ResultCode.RC_81_DECRYPTION_FAILURE.getLabel());
        	}
        } catch (Throwable e) {
        	DiagtoolReporter.endStack(tracingId, false, "");
        	throw e;
        }
        DiagtoolReporter.endStack(tracingId, true, "");
        return genKey;
	}

	/**
	 * Encrypts the data of a trusted PIN object with the session key.
	 */
	private static void encryptPinData(SEATrustedData trustedData, SecretKey skey, String param)
			throws InvalidKeyException {
        int tracingId = DiagtoolReporter.startStack("trustPinData", "_CRYP");
		IvParameterSpec ivSpec = new IvParameterSpec(Base64.decode(param, Base64.NO_WRAP));
		String detail = "";
		try {
			try {
				// The IV is the Base64-decoded session param. PKCS5 padding rounds the plaintext
				// up to the next multiple of 16 and always adds at least one byte, so 20 bytes of
				// JSON become 32 bytes of ciphertext and 44 Base64 characters. The data field is
				// replaced in place: plaintext JSON on entry, Base64 ciphertext on return.
				trustedData.setData(Base64.encodeToString(CryptoUtils.encrypt("AES/CBC/PKCS5Padding", skey, ivSpec,
						trustedData.getData().getBytes()), Base64.NO_WRAP));
			} catch (NoSuchAlgorithmException e) {
				detail = "" + e.getMessage();
				throw new CryptoRuntimeException(e);
			} catch (InvalidAlgorithmParameterException e) {
				detail = "" + e.getMessage();
				throw new CryptoRuntimeException(e);
			}
		} catch (Throwable e) {
			DiagtoolReporter.endStack(tracingId, false, detail);
			throw e;
		}
        DiagtoolReporter.endStack(tracingId, true, "");
	}

	/**
	 * Encrypts the data of a trusted enrolment object with the session key.
	 */
	private static void encryptEnrolmentData(SEATrustedData trustedData, SecretKey skey, String param)
			throws InvalidKeyException {
        int tracingId = DiagtoolReporter.startStack("trustedEnrolmentData", "_CRYP");
		IvParameterSpec ivSpec = new IvParameterSpec(Base64.decode(param, Base64.NO_WRAP));
		String detail = "";
		try {
			try {
				// Same transform as encryptPinData. The IV is the decoded session param, the
				// output is Base64 without line breaks, and the plaintext JSON in the data field
				// is overwritten with the ciphertext.
				trustedData.setData(Base64.encodeToString(CryptoUtils.encrypt("AES/CBC/PKCS5Padding", skey, ivSpec,
						trustedData.getData().getBytes()), Base64.NO_WRAP));
			} catch (NoSuchAlgorithmException e) {
				detail = "" + e.getMessage();
				throw new CryptoRuntimeException(e);
			} catch (InvalidAlgorithmParameterException e) {
				detail = "" + e.getMessage();
				throw new CryptoRuntimeException(e);
			}
		} catch (Throwable e) {
			DiagtoolReporter.endStack(tracingId, false, detail);
			throw e;
		}
        DiagtoolReporter.endStack(tracingId, true, "");
	}

	/**
	 * Decrypts the challenge key with the session key and stores it back in
	 * base64 in the given object.
	 */
	private static void untrustUserKeys(SEAChallengeKeyData challengeKeyData, SecretKey skey)
			throws InvalidKeyException, CryptoException, IllegalBlockSizeException, BadPaddingException,
			InvalidAlgorithmParameterException {
        int tracingId = DiagtoolReporter.startStack("untrustUserKeys", "_CRYP");
		String detail = "";
		try {
			if (challengeKeyData.getChallengeKeyInb64() == null) {
				detail = "challenge key missing for given UserKeysData object";
				throw new CryptoException("Challenge key is missing for the given UserKeysData object.");
			}
			// When the object carries no param, a null IV spec is handed to the decrypt call.
			// untrustChallengeKey always sets the param before calling here.
			IvParameterSpec ivSpec = challengeKeyData.getParamInb64() != null
					? new IvParameterSpec(Base64.decode(challengeKeyData.getParamInb64(), Base64.NO_WRAP)) : null;
			try {
				byte[] decrypted = CryptoUtils.decrypt("AES/CBC/PKCS5Padding", skey, ivSpec,
						Base64.decode(challengeKeyData.getChallengeKeyInb64(), Base64.NO_WRAP));
				// Wrapping the decrypted bytes in a SecretKeySpec and encoding them back leaves
				// the bytes unchanged, but it throws IllegalArgumentException if decryption
				// produced no bytes. The result replaces the ciphertext in the same object.
				challengeKeyData.setChallengeKeyInb64(
						Base64.encodeToString(new SecretKeySpec(decrypted, "AES").getEncoded(), Base64.NO_WRAP));
			} catch (NoSuchAlgorithmException e) {
				detail = "" + e.getMessage();
				throw new CryptoRuntimeException(e);
			}
		} catch (Throwable e) {
			DiagtoolReporter.endStack(tracingId, false, detail);
			throw e;
		}
        DiagtoolReporter.endStack(tracingId, true, "");
	}

	/**
	 * @param safeProfile
	 *            An object to access the secure area
	 * @param label
	 *            The uuid to identify the challenge key
	 * @param challengeKeyInB64
	 *            The challenge key in base64
	 */
	private void saveChallengeKey(SafeProfileStore safeProfile, String label, String challengeKeyInB64) {
        int tracingId = DiagtoolReporter.startStack("saveChallengeKey", "_CRYP");
		try {
			// Store the Challenge Key to the Secure area
			safeProfile.setChallengeKey(label, challengeKeyInB64);
		} catch (Throwable e) {
			DiagtoolReporter.endStack(tracingId, false, "");
			throw e;
		}
        DiagtoolReporter.endStack(tracingId, true, "");
	}

	/**
	 * Initialize the RSA public key by reading the certificate from the
	 * configuration.
	 */
	public void initCertificate() {
		String detail = "";
        int tracingId = DiagtoolReporter.startStack("initCertificate", "_CRYP");
		try {
			try {
				CertificateFactory cf = CertificateFactory.getInstance("X509");
				// The stream is closed by try-with-resources even when parsing fails. This must
				// run before trustSessionKey, which reads the certificate.
				try (BufferedInputStream certInputStream = new BufferedInputStream(config.getInputStream())) {
					this.certificate = cf.generateCertificate(certInputStream);
				}

			} catch (CertificateException e) {
				// Both checked failures are wrapped as unchecked CryptoRuntimeException, so
				// callers see no checked exception.
				detail = "" + e.getMessage();
				throw new CryptoRuntimeException(e);
			} catch (IOException e) {
				detail = "" + e.getMessage();
				throw new CryptoRuntimeException(e);
			}
		} catch (Throwable e) {
			DiagtoolReporter.endStack(tracingId, false, detail);
			throw e;
		}
        DiagtoolReporter.endStack(tracingId, true, "");
	}
}
