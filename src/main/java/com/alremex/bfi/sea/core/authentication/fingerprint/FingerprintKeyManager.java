package com.alremex.bfi.sea.core.authentication.fingerprint;

import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import com.alremex.bfi.wta.protocol.exceptions.LowLevelException;
import com.alremex.a.a.diag.DiagtoolReporter;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.UnrecoverableEntryException;
import java.security.cert.CertificateException;
import java.security.spec.MGF1ParameterSpec;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.OAEPParameterSpec;
import javax.crypto.spec.PSource;
import javax.security.auth.x500.X500Principal;

/**
 * Declare a new Object for generate key for TA Context
 */
public final class FingerprintKeyManager {

	/**
	 * Holds the active listener. While it is non-null, startListening starts nothing and returns
	 * false.
	 */
	private FingerprintAuthCallback authCallback = null;
	private KeyStore keyStore = null;

	public FingerprintKeyManager() {
	}

	/**
	 * Generate the combination of public key and private key in tha android key-store
	 * 
	 * @param uid
	 *            as String
	 * @return PublicKey The public key can be send to host
	 * @throws LowLevelException
	 *             if error on proccess.
	 */
	public final PublicKey generateKey(final String uid) throws LowLevelException {
		String traceContent = "";
		int traceStack = DiagtoolReporter.startStack("generateFingerprintKeys", "HLTA");
		// Must match the alias in startListening; uid "42" gives "TA_FINGERPRINT_KEY_42".
		String keyAlias = "TA_FINGERPRINT_KEY_" + uid;
		PublicKey publicKey;
		String traceResult;
		try {
			try {
				keyStore = KeyStore.getInstance("AndroidKeyStore");
				keyStore.load(null);

				// KeyGenParameterSpec needs API 23 (M), so older devices fail here, after the
				// keystore has loaded.
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
					traceContent = traceContent + " - Low Error: The SDK version is not compatible.";
					throw new LowLevelException("generateFingerprintKeys");
				}

				KeyPairGenerator kpg = KeyPairGenerator.getInstance(
						KeyProperties.KEY_ALGORITHM_RSA, "AndroidKeyStore");
				// Configure the key pair for Authentication
				kpg.initialize(new KeyGenParameterSpec.Builder(
						keyAlias,
						KeyProperties.PURPOSE_DECRYPT)
						.setDigests(KeyProperties.DIGEST_SHA1, KeyProperties.DIGEST_SHA256, KeyProperties.DIGEST_SHA512)
						.setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_RSA_OAEP)
						.setKeySize(2048)
						.setCertificateSubject(new X500Principal("CN=" + keyAlias))
						.setUserAuthenticationRequired(true)
						.build());

				publicKey = kpg.generateKeyPair().getPublic();
				traceResult = " - PublicKey: " + publicKey;
			} catch (NoSuchAlgorithmException | CertificateException |
					InvalidAlgorithmParameterException | IOException |
					KeyStoreException | NoSuchProviderException ce) {
				traceContent = traceContent + " - Low Error: " + ce.getMessage();
				throw new LowLevelException("generateFingerprintKeys");
			}
		} catch (Throwable ex) {
			DiagtoolReporter.endStack(traceStack, false, traceContent);
			throw ex;
		}
		DiagtoolReporter.endStack(traceStack, true, traceResult);
		return publicKey;
	}

	/**
	 * Stop the register Listener for callback
	 */
	public final void stopListening() {
		// Clearing the slot, even when it is already empty, is what lets the next startListening
		// start a new listener.
		if (null != authCallback) {
			authCallback.stopAuthentication();
		}
		authCallback = null;
	}

	/**
	 * Initialise a Cypher type and start fingerprint callback type
	 * 
	 * @param uid
	 *            as String
	 * @param callback
	 *            as {@link FingerprintAuthCallback}
	 * @return true when listening was started, false if a listener is already registered
	 * @throws LowLevelException if error on proccess.
	 */
	public final boolean startListening(final String uid, final FingerprintAuthCallback callback)
			throws LowLevelException {
		String traceDescription = "";
		int traceStack = DiagtoolReporter.startStack("startListeningFingerprint", "HLTA");
		boolean status = false;
		try {
			try {
				keyStore = KeyStore.getInstance("AndroidKeyStore");
				keyStore.load(null);
				// Configure the cipher algorithm used by the Java keystore JCA implementation
				OAEPParameterSpec oaepParams = new OAEPParameterSpec("SHA-1", "MGF1",
						MGF1ParameterSpec.SHA1, PSource.PSpecified.DEFAULT);

				Cipher cipher = Cipher.getInstance("RSA/NONE/OAEPWithSHA-1AndMGF1Padding");
				// Android keystore entries take no password. A key never generated for this uid
				// makes the following steps fail, which surfaces as LowLevelException.
				PrivateKey key = (PrivateKey) keyStore.getKey("TA_FINGERPRINT_KEY_" + uid, null);
				cipher.init(Cipher.DECRYPT_MODE, key, oaepParams);

				// Only one listener at a time; an existing one is left untouched
				if (null == authCallback) {
					traceDescription = traceDescription + " - Start Listening";
					// The cipher is built even when a listener already exists. If the fingerprint
					// permission is missing, startAuthentication returns null, leaving the slot
					// empty for a later call.
					authCallback = callback.startAuthentication(new FingerprintManager.CryptoObject(cipher));
					status = true;
				}
			} catch (InvalidKeyException |
					IOException | CertificateException |
					NoSuchAlgorithmException | KeyStoreException |
					NoSuchPaddingException | UnrecoverableEntryException e) {
				traceDescription = traceDescription + " - Low Error: " + e.getMessage();
				throw new LowLevelException(e.getMessage());
			} catch (RuntimeException e) {
				traceDescription = traceDescription + " - Runtime Error: " + e.getMessage();
				throw new LowLevelException(e.getMessage());
			} catch (Exception e) {
				traceDescription = traceDescription + " - Low Error: " + e.getMessage();
				throw new LowLevelException(e.getMessage());
			}
		} catch (Throwable ex) {
			DiagtoolReporter.endStack(traceStack, false, traceDescription);
			throw ex;
		}

		// A refused start, with a listener already registered, is logged as a failed stack with no
		// description.
		if (status) {
			DiagtoolReporter.endStack(traceStack, true, traceDescription);
		} else {
			DiagtoolReporter.endStack(traceStack, false, "");
		}
		return status;
	}
}
