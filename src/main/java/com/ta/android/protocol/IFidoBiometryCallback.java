package com.ta.android.protocol;

import com.alremex.bfi.wta.protocol.common.SdkCommonResponse;

/**
 * This interface permits to receive FIDO callback with status
 *
 */
public interface IFidoBiometryCallback extends IFidoCallback {
    /**
     * Callback to know if enrolled user fingers were deleted or not
     *
     * @param sdkCommonResponse Enrolled fingers delete status
     */
    void removeFinger(SdkCommonResponse sdkCommonResponse);

    /**
     * Callback to know if put a new finger to enroll was success or not
     *
     * @param sdkCommonResponse put new finger to enroll status
     */
    void putNewFinger(SdkCommonResponse sdkCommonResponse);

    /**
     * Callback to know if enroll finger was success or not
     *
     * @param sdkCommonResponse puted enrolled finger status
     */
    void putEnrolledFinger(SdkCommonResponse sdkCommonResponse);
}
