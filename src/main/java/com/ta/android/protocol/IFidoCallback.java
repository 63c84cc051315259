package com.ta.android.protocol;

import com.alremex.bfi.wta.protocol.common.SdkCommonResponse;

/**
 * This interface indicates whether a FIDO callback has been successful
 *
 */

public interface IFidoCallback {
    /**
     * Callback on success.
     * Contains sdkCommonResponse success status
     *
     * @param sdkCommonResponse
     */
    void onSuccess(SdkCommonResponse sdkCommonResponse);

    /**
     * Callback on Error.
     * Contains sdkCommonResponse error status
     *
     * @param sdkCommonResponse
     */
    void onError(SdkCommonResponse sdkCommonResponse);
}
