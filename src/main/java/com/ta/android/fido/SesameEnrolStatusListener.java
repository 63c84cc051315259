/*
 * Translates intermediate Sesame Touch enrolment status codes into finger-placement prompts on an
 * IFidoBiometryCallback. Each call maps the code to a SesameEnrolEvent and calls
 * putEnrolledFinger, putNewFinger or removeFinger with a response preset to RC_00_OK. Codes with
 * no matching prompt are reported through onError instead.
 */
package com.ta.android.fido;

import com.alremex.bfi.wta.protocol.common.SdkCommonResponse;
import com.fido.trustdesigner.sesametouchmanager.api.sesameTouch;
import com.auth.android.ResultCode;
import com.ta.android.sync.status.SesameEnrolEvent;
import com.ta.android.protocol.IFidoBiometryCallback;

final class SesameEnrolStatusListener implements sesameTouch.OnSTEnrolStatusListener {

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
     * @param parentSession
     * @param parentCallback
     */
    SesameEnrolStatusListener(SesameAuthFacade parentSession, IFidoBiometryCallback parentCallback) {
        this.callback = parentCallback;
    }

    /**
     * Sesame Touch ENROL - status callback
     *
     * @param enrolStatus
     */
    @Override
    public final void STEnrolStatus(int enrolStatus) {
        // The response starts as OK and is changed to an error code only on the two failure paths
        // below.
        SdkCommonResponse response = new SdkCommonResponse(ResultCode.RC_00_OK);

        SesameEnrolEvent enrolEvent = SesameEnrolEvent.fromCode(enrolStatus);
        if (enrolEvent != null) {
            switch (enrolEvent) {
                case ST_AUTHENT_PUT_FINGER:
                    this.callback.putEnrolledFinger(response);
                    break;
                case ST_ENROL_PUT_FINGER:
                    this.callback.putNewFinger(response);
                    break;
                // The remove events from the authentication and enrolment phases fall through to
                // the same removeFinger prompt.
                case ST_AUTHENT_REMOVE_FINGER:
                case ST_ENROL_REMOVE_FINGER:
                    this.callback.removeFinger(response);
                    break;
                default:
                    // An event that maps to a SesameEnrolEvent but has no prompt here is reported
                    // as RC_99_UNKNOWN_RESULT.
                    response.set(ResultCode.RC_99_UNKNOWN_RESULT);
                    this.callback.onError(response);
                    break;
            }
        } else {
            // A null from fromCode means the raw code matched no event, and RC_99_NULL_RESULT
            // keeps this case apart from the unknown-event case.
            response.set(ResultCode.RC_99_NULL_RESULT);
            this.callback.onError(response);
        }
    }
}
