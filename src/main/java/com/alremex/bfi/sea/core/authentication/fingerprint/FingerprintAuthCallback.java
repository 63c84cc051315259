package com.alremex.bfi.sea.core.authentication.fingerprint;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;

import com.alremex.bfi.sea.authentication.SeaAuthFacade;
import com.alremex.bfi.wta.high.client.IFingerprintCallback;
import com.alremex.bfi.wta.protocol.codeError.CodeErrorHighLevel;
import com.alremex.bfi.wta.protocol.common.SdkCommonResponse;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;

/**
 * Manage async callback for fingerprint api. Return this object for the traditional fingerprint callback.
 */
public abstract class FingerprintAuthCallback extends FingerprintManager.AuthenticationCallback {

	/**
	 * Replaced on every start, so stopAuthentication cancels only the latest attempt.
	 */
	private CancellationSignal cancellationSignal;
	private FingerprintManager fingerprintManager;
	private IFingerprintCallback callback;
	private SeaAuthFacade sessionHandler;
	private byte[] challengeBytes;
	private Context context;

	/**
	 * Constructor with initialisation
	 * 
	 * @param context
	 *            as {@link Context}
	 * @param sessionHandler
	 *            as {@link SeaAuthFacade}
	 * @param challengeBytes
	 *            as byte[]
	 * @param callback
	 *            as {@link IFingerprintCallback}
	 */
	public FingerprintAuthCallback(
			Context context, SeaAuthFacade sessionHandler, byte[] challengeBytes, IFingerprintCallback callback) {
		this.context = context;
		this.sessionHandler = sessionHandler;
		// Looked up once here; startAuthentication reuses it for every attempt.
		this.fingerprintManager =
				(FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);
		this.challengeBytes = challengeBytes;
		this.callback = callback;
	}

	/**
	 * Manage type of callback
	 * 
	 * @param cryptoObject
	 *            as {@link FingerprintManager.CryptoObject}
	 * @return {@link FingerprintAuthCallback} current instance, or null if the fingerprint permission is missing
	 */
	@SuppressWarnings("unused")
	public final FingerprintAuthCallback startAuthentication(final FingerprintManager.CryptoObject cryptoObject) {
		// Created before the permission check, so a later stopAuthentication has a signal to
		// cancel even when the start was refused.
		cancellationSignal = new CancellationSignal();
		if (context.checkCallingOrSelfPermission(Manifest.permission.USE_FINGERPRINT)
				!= PackageManager.PERMISSION_GRANTED) {
			return null;
		}
		// Flags 0 and a null handler mean the framework delivers these callbacks on the main
		// looper. The crypto object's cipher is what onAuthenticationSucceeded later uses to
		// decrypt.
		fingerprintManager.authenticate(cryptoObject, cancellationSignal, 0, this, null);
		if (null != callback) {
			callback.onAuthenticationStart();
		}
		return this;
	}

	/**
	 * Cancel the fingerprint authentication started by {@link #startAuthentication}
	 */
	public final void stopAuthentication() {
		cancellationSignal.cancel();
	}

	/**
	 * Create a response for the select callback
	 * 
	 * @param result
	 *            as String
	 * @return {@link SdkCommonResponse} message return to client as object
	 */
	protected abstract SdkCommonResponse createSuccessResponse(String result);

	/**
	 * Create a response for an authentication error
	 * 
	 * @param errorMsg
	 *            as String
	 * @return {@link SdkCommonResponse} message return to client as object
	 */
	protected abstract SdkCommonResponse createErrorResponse(String errorMsg);

	/**
	 * Manage fingerprint Authentication Error for call back
	 * 
	 * @param errMsgId
	 *            as integer
	 * @param errString
	 *            as String
	 */
	@Override
	public void onAuthenticationError(final int errMsgId, final CharSequence errString) {
		// The subclass chooses the code; the label is the system's message.
		SdkCommonResponse response = createErrorResponse(errString.toString());
		if (null != callback) {
			callback.onAuthenticationError(response);
		}
	}

	/**
	 * Manage call back for Authentication failure
	 */
	@Override
	public void onAuthenticationFailed() {
		SdkCommonResponse response = new SdkCommonResponse();
		response.setSdkReturnCode(CodeErrorHighLevel.AF_04_FINGERPRINT_AUTHENTICATION_FAILED.getValue());
		response.setSdkReturnLabel(CodeErrorHighLevel.AF_04_FINGERPRINT_AUTHENTICATION_FAILED.getTag());
		if (null != callback) {
			callback.onAuthenticationFailed(response);
		}
	}

	/**
	 * Manage help call back for fingerprint Authentication
	 * 
	 * @param helpMsgId
	 *            as integer
	 * @param helpString
	 *            as String
	 */
	@Override
	public void onAuthenticationHelp(final int helpMsgId, final CharSequence helpString) {
		// Help hints go through onAuthenticationFailed with the AF_04 code, like a rejected
		// finger. Only the label, taken from the system hint, tells them apart.
		SdkCommonResponse response = new SdkCommonResponse();
		response.setSdkReturnCode(CodeErrorHighLevel.AF_04_FINGERPRINT_AUTHENTICATION_FAILED.getValue());
		response.setSdkReturnLabel(helpString.toString());
		if (null != callback) {
			callback.onAuthenticationFailed(response);
		}
	}

	/**
	 * Manage onAuthenticationSucceeded type
	 * 
	 * @param result
	 *            as {@link FingerprintManager.AuthenticationResult}
	 */
	@Override
	public void onAuthenticationSucceeded(final FingerprintManager.AuthenticationResult result) {
		// The client gets two calls in order: onAuthenticationSucceeded with OK first, then
		// onAuthenticationFinish with the decrypted challenge or a technical error.
		sessionHandler.resetPlainAuthenticator();
		if (null != callback) {
			final SdkCommonResponse response = new SdkCommonResponse();
			response.setSdkReturnCode(CodeErrorHighLevel.OK.getValue());
			response.setSdkReturnLabel(CodeErrorHighLevel.OK.getTag());
			callback.onAuthenticationSucceeded(response);
		}
		SdkCommonResponse response;
		// Without a crypto object there is nothing to decrypt, so the finish call carries
		// ERROR_TECHNICAL.
		if (result.getCryptoObject() != null) {
			Cipher cipher = result.getCryptoObject().getCipher();
			try {
				byte[] secret = cipher.doFinal(challengeBytes);
				// The bytes become text using the platform default charset. Ciphertext not made
				// with the matching OAEP settings fails here and becomes ERROR_TECHNICAL.
				response = createSuccessResponse(new String(secret));
			} catch (IllegalBlockSizeException | BadPaddingException ex) {
				response = new SdkCommonResponse();
				response.setSdkReturnCode(CodeErrorHighLevel.ERROR_TECHNICAL.getValue());
				response.setSdkReturnLabel(CodeErrorHighLevel.ERROR_TECHNICAL.getTag());
			}
		} else {
			response = new SdkCommonResponse();
			response.setSdkReturnCode(CodeErrorHighLevel.ERROR_TECHNICAL.getValue());
			response.setSdkReturnLabel(CodeErrorHighLevel.ERROR_TECHNICAL.getTag());
		}
		if (null != callback) {
			callback.onAuthenticationFinish(response);
		}
	}
}
