/*
 * Reports the end of a Sesame Touch fingerprint enrolment to an IFidoBiometryCallback. The integer
 * result is mapped to a ResultStatus and wrapped in an SdkCommonResponse, then routed to onSuccess
 * when it is ST_OK or to onError otherwise. Unlike the authentication and registration listeners,
 * it writes nothing back to the session.
 */
package com.ta.android.fido;

import com.alremex.bfi.wta.protocol.common.SdkCommonResponse;
import com.fido.trustdesigner.sesametouchmanager.api.sesameTouch;
import com.ta.android.sync.status.ResultStatus;
import com.ta.android.protocol.IFidoBiometryCallback;

final class SesameEnrolFinishListener implements sesameTouch.OnSTEnrolFinishListener {

    /****************************************
     * Variables
     ****************************************/

    /**
     * Callback
     */
    private IFidoBiometryCallback callback;

    /****************************************
     * Methods
     ****************************************/

    /**
     * Constructor
     *
     * @param session
     * @param callback
     */
    SesameEnrolFinishListener(SesameAuthFacade session, IFidoBiometryCallback callback) {
        this.callback = callback;
    }

    /**
     * Sesame Touch ENROL - finish callback
     *
     * @param result
     */
    @Override
    public final void STEnrolFinish(int result) {
        ResultStatus fidoStatus = ResultStatus.fromCode(result);
        SdkCommonResponse response = new SdkCommonResponse(fidoStatus);
        // The response carries the mapped status on both branches, so the error handler can read
        // which non-OK code ended enrolment.
        if (ResultStatus.ST_OK.equals(fidoStatus)){
            this.callback.onSuccess(response);
        } else {
            this.callback.onError(response);
        }
    }
}
