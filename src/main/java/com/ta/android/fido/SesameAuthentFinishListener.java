/*
 * Turns the Sesame Touch authentication finish signal into a callback outcome. The integer result
 * code is mapped to a ResultStatus and wrapped in an SdkCommonResponse, which is passed to
 * onSuccess or onError of the IFidoCallback. On success, the reported app name and SDK version are
 * first stored on the shared SesameAuthFacade, so they are already set when the caller's success
 * handler runs.
 */
package com.ta.android.fido;

import com.alremex.bfi.wta.protocol.common.SdkCommonResponse;
import com.fido.trustdesigner.sesametouchmanager.FidoSesameActivity;
import com.ta.android.sync.status.ResultStatus;
import com.ta.android.protocol.IFidoCallback;

final class SesameAuthentFinishListener implements FidoSesameActivity.OnSTAuthentFinishListener {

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
    SesameAuthentFinishListener(SesameAuthFacade parentSession, IFidoCallback parentCallback) {
        this.session = parentSession;
        this.callback = parentCallback;
    }

    /**
     * Sesame Touch AUTHENTICATION - finish signal
     *
     * @param resultCode
     * @param appName
     * @param sdkVersion
     */
    @Override
    public final void STAuthentFinish(int resultCode, String appName, String sdkVersion) {
        ResultStatus fidoStatus = ResultStatus.fromCode(resultCode);
        SdkCommonResponse response = new SdkCommonResponse(fidoStatus);
        // Only ST_OK counts as success, and every other mapped status goes to onError carrying
        // that same status in the response.
        if (ResultStatus.ST_OK.equals(fidoStatus)) {
            this.session.appName = appName;
            this.session.sdkVersion = sdkVersion;

            this.callback.onSuccess(response);
        } else {
            this.callback.onError(response);
            return;
        }
    }
}
