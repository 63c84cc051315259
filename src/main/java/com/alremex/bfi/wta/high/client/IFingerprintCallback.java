package com.alremex.bfi.wta.high.client;

import com.alremex.bfi.wta.protocol.common.SdkCommonResponse;

/**
 * This interface is used to notify the different steps of the fingerprint authentication.
 */
public interface IFingerprintCallback {

    /**
     * onAuthenticationFailed
     *
     * This method is called when the authentication failed.
     *
     * @param result contain all the informations concerning the error.
     */
    void onAuthenticationFailed(SdkCommonResponse result);

    /**
     * onAuthenticationError
     *
     * This method is called when the authentication encounters an error.
     *
     * @param result contain all the informations concerning the error.
     */
    void onAuthenticationError(SdkCommonResponse result);

    /**
     * onAuthenticationFinish
     *
     * This method is called when the authentication ends.
     *
     * @param result contain all the informations concerning the authentication processing.
     */
    void onAuthenticationFinish(SdkCommonResponse result);

    /**
     * onAuthenticationStart
     *
     * This method is called when the authentication starts.
     */
    void onAuthenticationStart();

    /**
     * onAuthenticationSucceeded
     *
     * This method is called when the authentication succeeded.
     *
     * @param result contain all the information concerning the fingerprint authentication.
     */
    void onAuthenticationSucceeded(SdkCommonResponse result);
}
