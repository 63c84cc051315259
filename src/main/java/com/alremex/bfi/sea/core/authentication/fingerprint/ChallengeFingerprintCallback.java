package com.alremex.bfi.sea.core.authentication.fingerprint;

import android.content.Context;

import com.alremex.bfi.sea.authentication.SeaAuthFacade;
import com.alremex.bfi.wta.high.client.IFingerprintCallback;
import com.alremex.bfi.wta.protocol.codeError.CodeErrorHighLevel;
import com.alremex.bfi.wta.protocol.common.SdkCommonResponse;
import com.alremex.bfi.wta.protocol.common.SdkDataResponse;

import java.util.ArrayList;

/**
 * Manage Challenge format for callback type
 */
public final class ChallengeFingerprintCallback extends FingerprintAuthCallback {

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
	public ChallengeFingerprintCallback(
			Context context, SeaAuthFacade sessionHandler, byte[] challengeBytes, IFingerprintCallback callback) {
		super(context, sessionHandler, challengeBytes, callback);
	}

	/**
	 * Return the object result for onSucces. It's a challenge
	 * 
	 * @param result
	 *            as String
	 * @return SdkCommonResponse return to client as object
	 */
	@Override
	protected final SdkCommonResponse createSuccessResponse(String result) {
		// Builds the success reply: one data entry keyed "challenge" holding the decrypted text,
		// with the OK code and tag.
		final SdkCommonResponse response = new SdkCommonResponse();
		final ArrayList<SdkDataResponse> dataResponse = new ArrayList<>();
		final SdkDataResponse challengeData = new SdkDataResponse();
		challengeData.setKey("challenge");
		challengeData.setValue(result);
		dataResponse.add(challengeData);
		response.setSdkDataResponseList(dataResponse);
		response.setSdkReturnCode(CodeErrorHighLevel.OK.getValue());
		response.setSdkReturnLabel(CodeErrorHighLevel.OK.getTag());

		return response;
	}

	/**
	 * The code is always AF_05, but the label is the system's error text rather than the code's
	 * tag, so clients must branch on the code.
	 */
	@Override
	protected final SdkCommonResponse createErrorResponse(String errorMsg) {
		final SdkCommonResponse response = new SdkCommonResponse();
		response.setSdkReturnCode(CodeErrorHighLevel.AF_05_FINGERPRINT_AUTHENTICATION_ERROR.getValue());
		response.setSdkReturnLabel(errorMsg);

		return response;
	}
}
