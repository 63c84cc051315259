/*
 * Handles the Sesame Touch registration finish signal. The result code becomes a ResultStatus
 * inside an SdkCommonResponse. On ST_OK, the shared SesameAuthFacade is marked
 * RegistrationState.INITIALISED and given the reported app name and SDK version before onSuccess
 * is called. Any other status, or a ProfileException while setting the state, ends in onError with
 * that response.
 */
package com.ta.android.fido;

import com.alremex.bfi.wta.protocol.common.SdkCommonResponse;
import com.fido.trustdesigner.sesametouchmanager.FidoSesameActivity;
import com.auth.android.ResultCode;
import com.ta.android.error.ProfileException;
import com.ta.android.sync.status.ResultStatus;
import com.ta.android.protocol.IFidoCallback;

final class SesameRegisterListener implements FidoSesameActivity.OnSTRegisterFinishListener {

    /****************************************
     * Variables
     ****************************************/

    /**
     * FIDO authentication facade
     */
    private SesameAuthFacade session;

    /**
     * Callback
     */
    private IFidoCallback callback;

    /****************************************
     * Methods
     ****************************************/

    /**
     * Constructor
     *
     * @param parentSession
     * @param parentCallback
     */
    SesameRegisterListener(SesameAuthFacade parentSession, IFidoCallback parentCallback) {
        this.session = parentSession;
        this.callback = parentCallback;
    }

    /**
     * Sesame Touch Register signal
     *
     * @param resultCode
     * @param appName
     * @param sdkVersion
     */
    @Override
    public final void STRegisterFinish(int resultCode, String appName, String sdkVersion) {
        ResultStatus fidoStatus = ResultStatus.fromCode(resultCode);
        SdkCommonResponse response = new SdkCommonResponse(fidoStatus);
        if (ResultStatus.ST_OK.equals(fidoStatus)) {
            try {
                // The state is set first, so if it throws ProfileException the app name and SDK
                // version stay unchanged and no success is reported.
                this.session.setFidoStatus(RegistrationState.INITIALISED);

                this.session.appName = appName;
                this.session.sdkVersion = sdkVersion;

                this.callback.onSuccess(response);
                // The return skips the shared onError call below, which both the non-OK status and
                // the caught exception reach.
                return;
            } catch (ProfileException e) {
                // The status from the signal is replaced, so the caller sees
                // RC_81_ENCRYPTION_FAILURE rather than ST_OK.
                response.set(ResultCode.RC_81_ENCRYPTION_FAILURE);
            }
        }
        this.callback.onError(response);
    }
}
