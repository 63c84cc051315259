/*
 * Runs a device activation flow that combines a SEA facade (local trust and cipher operations)
 * with server calls made through networkService. initActivation starts an enrolment and configures
 * the SEA; pushActivationData sends user data with a mandatory "type"; registerPin registers and
 * ciphers a PIN; activate starts a background ActivationTask that is given this client.
 * getActivationStatus then reports the state, errorCode and clearDataList fields, which are
 * written through the public setters. Each public operation opens a business session with
 * beginAvailabilityCheck and turns the exceptions it catches into a return code and label on an
 * SdkCommonResponse. It ends the session on both the normal and rethrow paths, and reports to
 * DiagtoolReporter.
 */
package com.alremex.bfi.wta.high.client;

import android.content.Context;

import com.alremex.bfi.sea.authentication.SeaAuthFacade;
import com.alremex.bfi.sea.core.authentication.exception.SeaException;
import com.alremex.bfi.sea.protocol.common.SEAClearData;
import com.alremex.bfi.sea.protocol.common.SEAPinData;
import com.alremex.bfi.sea.protocol.common.SEAResponse;
import com.alremex.bfi.sea.protocol.common.SEATerminalInformation;
import com.alremex.bfi.sea.protocol.common.SEATrustedData;
import com.alremex.bfi.sea.protocol.common.SEAUserData;
import com.alremex.bfi.sea.protocol.common.SEAUserDataReturn;
import com.alremex.bfi.wta.high.activation.ActivationTask;
import com.alremex.bfi.wta.protocol.codeError.CodeErrorHighLevel;
import com.alremex.bfi.wta.protocol.codeError.CodeErrorLowLevel;
import com.alremex.bfi.wta.protocol.codeError.CodeErrorServer;
import com.alremex.bfi.wta.protocol.common.SdkCommonResponse;
import com.alremex.bfi.wta.protocol.common.SdkDataRequest;
import com.alremex.bfi.wta.protocol.common.SdkDataResponse;
import com.alremex.bfi.wta.protocol.common.SdkRequest;
import com.alremex.bfi.wta.protocol.exceptions.HighLevelException;
import com.alremex.bfi.wta.protocol.exceptions.LowLevelException;
import com.alremex.bfi.wta.protocol.exceptions.ServerException;
import com.alremex.bfi.wta.protocol.request.OOB.Objects.GetDynamicKeyboardActionRequestObject;
import com.alremex.bfi.wta.protocol.request.OOB.Objects.InitEnrollmentActionRequestObject;
import com.alremex.bfi.wta.protocol.request.OOB.Objects.RegisterPinActionRequestObject;
import com.alremex.bfi.wta.protocol.request.OOB.Objects.UserDataActionRequestObject;
import com.alremex.bfi.wta.protocol.request.OOB.containers.GetDynamicKeyboardActionRequest;
import com.alremex.bfi.wta.protocol.request.OOB.containers.InitEnrollementActionRequest;
import com.alremex.bfi.wta.protocol.request.OOB.containers.RegisterPinActionRequest;
import com.alremex.bfi.wta.protocol.request.OOB.containers.UserDataActionRequest;
import com.alremex.bfi.wta.protocol.response.OOB.Objects.GetChallengeKeyActionResponseObject;
import com.alremex.bfi.wta.protocol.response.OOB.Objects.GetDynamicKeyboardActionResponseObject;
import com.alremex.bfi.wta.protocol.response.OOB.Objects.InitEnrollmentActionResponseObject;
import com.alremex.bfi.wta.protocol.response.OOB.Objects.RegisterPinActionResponseObject;
import com.alremex.bfi.wta.protocol.response.OOB.Objects.UserDataActionResponseObject;
import com.alremex.bfi.wta.protocol.response.OOB.containers.GetDynamicKeyboardActionResponse;
import com.alremex.bfi.wta.protocol.response.OOB.containers.InitEnrollmentActionResponse;
import com.alremex.bfi.wta.protocol.response.OOB.containers.RegisterPinActionResponse;
import com.alremex.bfi.wta.protocol.response.OOB.containers.UserDataActionResponse;
import com.alremex.a.a.diag.DiagtoolReporter;
import com.ta.android.diagnostics.Command;
import com.ta.android.fido.SesameAuthFacade;
import com.ta.android.error.HighLevelCodeException;
import com.ta.android.error.ProfileException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Holds activation progress between calls, so one instance must serve the whole sequence.
 * initActivation resets the status fields, registerPin or activate fills trustedData, and
 * checkState consumes the status fields.
 */
public final class ActivationClient extends ClientBase {
    /**
     * Created by activate on each successful call. cancelActivation cancels it only when non-null.
     * checkState cancels it when the status reaches state 100 with clear data, or when errorCode
     * is ERROR_ACTIVATION_FAILURE. Its getSource value names the diagnostic source in
     * getActivationStatus.
     */
    private ActivationTask activationTask;
    /**
     * Only the value 1 is tested. It makes checkState label the status "ERROR_ACTIVATION_FAILURE"
     * while the return code still comes from errorCode.
     */
    private int activationFlag;
    /**
     * Used only by cancelActivation, which has no null check. It must be set through setCallback
     * first, otherwise the resulting exception is rethrown after the session is closed.
     */
    private CodeUtils callback;
    /**
     * Ciphered PIN data produced by seaService.cipherPin in registerPin or activate, and handed to
     * ActivationTask. While it is non-null, activate rejects a new "pin" or "retry_pin".
     * checkState sets it back to null when it stops the task.
     */
    private SEATrustedData trustedData = null;
    /**
     * Status value reported under the key "state". initActivation resets it to 0. checkState gives
     * the value 100 special handling: only then is clearDataList copied into the status.
     */
    private int state = 0;
    /**
     * Status code returned by checkState. It starts as, and is reset by initActivation to,
     * DOWNLOAD_CONF_SDK_IN_PROGRESS.
     */
    private CodeErrorHighLevel errorCode = CodeErrorHighLevel.DOWNLOAD_CONF_SDK_IN_PROGRESS;
    /**
     * Key/value pairs that checkState exposes only while state is 100. initActivation resets the
     * list to null.
     */
    private List<SEAClearData> clearDataList = null;
    public GetChallengeKeyActionResponseObject challengeKeyResponse;

    /**
     * Must be called before cancelActivation, which dereferences the callback directly.
     */
    public final void setCallback(CodeUtils callback) {
        this.callback = callback;
    }

    /**
     * Setting ERROR_ACTIVATION_FAILURE makes the next checkState cancel activationTask and clear
     * trustedData.
     */
    public final void setErrorCode(CodeErrorHighLevel code) {
        this.errorCode = code;
    }

    /**
     * Read by checkState only while state equals 100. A null list means no clear data is copied.
     */
    public final void setClearDataList(List<SEAClearData> clearDataList) {
        this.clearDataList = clearDataList;
    }

    /**
     * The three facades go to ClientBase, which supplies the seaService, businessService,
     * networkService, termInfos and configurationData fields used below.
     */
    public ActivationClient(SeaAuthFacade seaService, Context context, SesameAuthFacade sesameAuthFacade) {
        super(seaService, context, sesameAuthFacade);
    }

    /**
     * A value of 100 combined with a non-null clearDataList makes the next status call return the
     * clear data and stop the task.
     */
    public final void setState(int state) {
        this.state = state;
    }

    /**
     * Builds the status response from the shared fields. When state is 100 and clearDataList is
     * set, it copies each pair, stops the task and drops trustedData. The "state" entry is always
     * appended last. For example, state 100 with two clear entries gives three entries ending in
     * state="100". The code and label come from errorCode unless activationFlag is 1.
     */
    private SdkCommonResponse checkState() {
        SdkCommonResponse response = new SdkCommonResponse();

        int idStack = DiagtoolReporter.startStack("checkState", "_HLTA");
        boolean result = false;

        try {
            List<SdkDataResponse> listResponse = new ArrayList<SdkDataResponse>();
            // Both conditions are required. Clear data set at any other state is ignored and
            // leaves the task running.
            if (this.clearDataList != null && state == 100) {
                for (SEAClearData data : this.clearDataList) {
                    SdkDataResponse dataResponse = new SdkDataResponse();
                    dataResponse.setKey(data.getKey());
                    dataResponse.setValue(data.getValue());
                    listResponse.add(dataResponse);
                }
                // Dropping trustedData together with the task lets a later activate accept a fresh
                // pin instead of rejecting it.
                this.activationTask.cancel(true);
                this.trustedData = null;
            }
            // Checked independently of the branch above, so a failure code also stops the task and
            // resets trustedData, even at state 100.
            if (CodeErrorHighLevel.ERROR_ACTIVATION_FAILURE.equals(this.errorCode)) {
                this.activationTask.cancel(true);
                this.trustedData = null;
            }
            // The state is widened to long for formatting. For example, state 0 is reported as
            // "0".
            SdkDataResponse dataResponse = new SdkDataResponse();
            dataResponse.setKey("state");
            dataResponse.setValue(Long.toString(state));
            listResponse.add(dataResponse);
            response.setSdkDataResponseList(listResponse);
            response.setSdkReturnCode(this.errorCode.getValue());
            // Only the label is overridden. With activationFlag 1 and errorCode OK, the code is
            // OK's value while the label reads ERROR_ACTIVATION_FAILURE.
            response.setSdkReturnLabel(this.activationFlag == 1 ? "ERROR_ACTIVATION_FAILURE" : this.errorCode.getTag());
            result=true;
        } catch (Throwable thr) {
            DiagtoolReporter.endStack(idStack, result, response.getSdkReturnCode() + "/" + response.getSdkReturnLabel());
            throw thr;
        }
        DiagtoolReporter.endStack(idStack, result, response.getSdkReturnCode() + "/" + response.getSdkReturnLabel());
        return response;
    }

    /**
     * Starts a new enrolment. It runs SEA initEnrolment, optionally trusts the caller's key/value
     * data, and sends the enrolment request with terminal information. It then applies the
     * server's seaId, randomId and script through setConfig, and, when PINs are supported, fetches
     * the keyboard layout whose positionCVD is returned. Every failure is turned into a code and
     * label instead of being thrown, except for non-Exception throwables.
     */
    public final SdkCommonResponse initActivation(List<? extends SdkRequest> sdkRequests) {
        String diagParam="";
        int idStack = DiagtoolReporter.startStack("INIT_ACTIVATION", "HLTA");
        boolean result = false;
        // Resets the status fields first, so getActivationStatus does not report the previous
        // activation while this one runs.
        this.state = 0;
        this.errorCode = CodeErrorHighLevel.DOWNLOAD_CONF_SDK_IN_PROGRESS;
        this.clearDataList = null;
        String source = "TA_SDK";
        SdkCommonResponse response = new SdkCommonResponse();
        UUID session = null;
        SEAResponse seaResponse = null;
        InitEnrollementActionRequest request = new InitEnrollementActionRequest();
        InitEnrollmentActionRequestObject requestObject = new InitEnrollmentActionRequestObject();
        GetDynamicKeyboardActionRequest keyboardRequest = new GetDynamicKeyboardActionRequest();
        GetDynamicKeyboardActionRequestObject keyboardRequestObject = new GetDynamicKeyboardActionRequestObject();
        try {
            // The session is ended in both exit paths. If this call throws, endRequest receives a
            // null session.
            session = businessService.beginAvailabilityCheck(Command.INIT_ACTIVATION);
            // Runs before the input is validated, so an INVALID_PARAM rejection still happens
            // after initEnrolment has run.
            SEAResponse enrolmentResponse = seaService.initEnrolment();
            if (!CodeUtils.uniformCode(enrolmentResponse.getReturnCode()).equals(CodeErrorLowLevel.OK.getValue())) {
                throw new LowLevelException("InitEnrolment");
            }
            ArrayList<SEAUserData> listData = new ArrayList<SEAUserData>();
            // With a null list, trustUserData is skipped, seaResponse stays null and no trusted
            // user data is attached to the request. An empty list still calls trustUserData.
            if (sdkRequests != null) {
                diagParam+=" - List size: "+sdkRequests.size();
                for (SdkRequest req : sdkRequests) {
                    if (req instanceof SdkDataRequest) {
                        SdkDataRequest dataRequest = (SdkDataRequest) req;
                        SEAUserData seaUserData = new SEAUserData();
                        seaUserData.setUserData(dataRequest.getValue());
                        seaUserData.setUserDataName(dataRequest.getKey());
                        listData.add(seaUserData);
                    } else {
                        // Any request that is not an SdkDataRequest aborts the whole call with
                        // INVALID_PARAM. Nothing has been sent to the server at that point.
                        throw new HighLevelException(CodeErrorHighLevel.INVALID_PARAM);
                    }
                }
                seaResponse = seaService.trustUserData(listData);
            }
            if (seaResponse != null) {
                if (!CodeUtils.uniformCode(seaResponse.getReturnCode()).equals(CodeErrorLowLevel.OK.getValue())) {
                    throw new LowLevelException("trustUserData");
                }
                requestObject.setSeaTrustedUserDataList(seaResponse.getSeaTrustedDataDetailList());
            }
            SEATerminalInformation seaTerminalInformations = termInfos.getSeaTerminalInformationWithLvl1();
            if (seaTerminalInformations == null) {
                throw new LowLevelException("getSeaTerminalInformationWithLvl1");
            }
            // The session key comes from the initEnrolment response, not from trustUserData.
            requestObject.setSeaTrustedSessionKey(enrolmentResponse.getSeatrustedData());
            requestObject.setSeaTerminalInformations(seaTerminalInformations);
            request.setInitEnrolmentAction(requestObject);
            InitEnrollmentActionResponse initEnrollmentActionResponse = null;
            // A missing body is turned into an IOException, so it maps to ERROR_NETWORK just like
            // a transport failure.
            try {
                initEnrollmentActionResponse = networkService.getApi()
                        .initEnrolmentAction(request).execute().body();
                if (initEnrollmentActionResponse == null) {
                    throw new IOException("Response is null");
                }
            } catch (IOException e) {
                throw new HighLevelException(CodeErrorHighLevel.ERROR_NETWORK);
            }
            InitEnrollmentActionResponseObject enrollmentActionResponseObject = initEnrollmentActionResponse.getResponse();
            // Server return codes are normalised through CodeUtils.uniformCode before comparison.
            // A non-OK code becomes a ServerException, which is remapped in the catch block below.
            if (!CodeUtils.uniformCode(enrollmentActionResponseObject.getReturnCode()).equals(CodeErrorServer.OK.getValue())) {
                throw new ServerException(enrollmentActionResponseObject.getReturnCode(), "initEnrolmentAction", enrollmentActionResponseObject.getReturnLabel());
            }
            diagParam+=" - SeaId: "+enrollmentActionResponseObject.getSeaId();
            // Passes the three server-supplied values to the SEA. Its return code is compared
            // against the high-level OK value, unlike the other SEA calls, which use
            // CodeErrorLowLevel.OK.
            SEAResponse seaResponseLvl1 = seaService.setConfig(enrollmentActionResponseObject.getSeaId(), enrollmentActionResponseObject.getRandomId(), enrollmentActionResponseObject.getPlainTextScriptTRCLevel2());
            if (!CodeUtils.uniformCode(seaResponseLvl1.getReturnCode()).equals(CodeErrorHighLevel.OK.getValue())) {
                throw new LowLevelException("setConfig");
            }
            // The identifier is read back from the SEA after setConfig rather than taken from the
            // server response, and it is the value placed in the keyboard request.
            String currentIdentifier = seaService.getSeaId();
            if (currentIdentifier == null) {
                throw new LowLevelException("getCurrentIdentifier");
            }
            // Terminal information is fetched again after setConfig. A null result aborts with
            // ERROR_TECHNICAL through the LowLevelException handler.
            SEATerminalInformation seaTerminalInformationsLvl1 = termInfos.getSeaTerminalInformationWithLvl1();
            if (seaTerminalInformationsLvl1 == null) {
                throw new LowLevelException("getSeaTerminalInformationWithLvl1");
            }
            keyboardRequestObject.setSeaId(currentIdentifier);
            keyboardRequestObject.setSeaTerminalInformation(seaTerminalInformationsLvl1);
            keyboardRequest.setGetDynamicKeyboardAction(keyboardRequestObject);
            //CHECK IF SUPPORT PIN
            if (configurationData.isSupportedPin()) {
                diagParam+=" - Supported pin";
                GetDynamicKeyboardActionResponse keyboardActionResponse = null;
                try {
                    keyboardActionResponse = networkService.getApi()
                            .getDynamicKeyboard(keyboardRequest).execute().body();
                    if (keyboardActionResponse == null) {
                        throw new IOException("Response is null");
                    }
                } catch (IOException e) {
                    throw new HighLevelException(CodeErrorHighLevel.ERROR_NETWORK);
                }
                GetDynamicKeyboardActionResponseObject keyboardActionResponseObject = keyboardActionResponse.getResponse();
                if (!CodeUtils.uniformCode(keyboardActionResponseObject.getReturnCode()).equals(CodeErrorHighLevel.OK.getValue())) {
                    throw new ServerException(keyboardActionResponseObject.getReturnCode(), "getDynamicKeyboardAction", keyboardActionResponseObject.getReturnLabel());
                }
                List<SdkDataResponse> dataResponseList = new ArrayList<SdkDataResponse>();
                SdkDataResponse sdkResponse = new SdkDataResponse();
                sdkResponse.setKey("positionCVD");
                sdkResponse.setValue(keyboardActionResponseObject.getPositionCVD());
                dataResponseList.add(sdkResponse);
                // The response carries a single entry, "positionCVD", taken from the keyboard
                // response.
                response.setSdkDataResponseList(dataResponseList);
            }
            response.setSdkReturnCode(CodeErrorHighLevel.OK.getValue());
            response.setSdkReturnLabel(CodeErrorHighLevel.OK.getTag());
            result = true;
        } catch (ProfileException pe) {
            response.setSdkReturnCode(CodeErrorHighLevel.ERROR_SDK_INTEGRITY.getValue());
            response.setSdkReturnLabel(pe.getDetail());
        } catch (HighLevelCodeException hle) {
            response.setSdkReturnCode(hle.getErrorCode().getValue());
            response.setSdkReturnLabel(hle.getErrorCode().getTag());
        } catch (HighLevelException hle) {
            response.setSdkReturnCode(hle.getCodeError().getValue());
            response.setSdkReturnLabel(hle.getCodeError().getTag());
            diagParam+=" - High Error: "+hle.getCodeError();
        } catch (LowLevelException lle) {
            // Every LowLevelException collapses to ERROR_TECHNICAL. The failing step's detail
            // appears only in the diagnostic parameters.
            response.setSdkReturnCode(CodeErrorHighLevel.ERROR_TECHNICAL.getValue());
            response.setSdkReturnLabel(CodeErrorHighLevel.ERROR_TECHNICAL.getTag());
            diagParam+=" - Low Error: "+lle.getDetail();
        } catch (ServerException se) {
            // Three server codes are translated to high-level equivalents. Any other server code
            // and label are passed to the caller unchanged. In every server case the diagnostic
            // source becomes "TA_SERVER".
            if (CodeUtils.uniformCode(se.getReturnCode()).equals(CodeErrorServer.ERROR_CHECKVERSION_FORCE.getValue())) {
                response.setSdkReturnCode(CodeErrorHighLevel.ERROR_CHECKVERSION_FORCE.getValue());
                response.setSdkReturnLabel(CodeErrorHighLevel.ERROR_CHECKVERSION_FORCE.getTag());
            } else if (CodeUtils.uniformCode(se.getReturnCode()).equals(CodeErrorServer.ERROR_SERVER_MAINTENANCE.getValue())) {
                response.setSdkReturnCode(CodeErrorHighLevel.ERROR_SERVER_MAINTENANCE.getValue());
                response.setSdkReturnLabel(CodeErrorHighLevel.ERROR_SERVER_MAINTENANCE.getTag());
            } else if (CodeUtils.uniformCode(se.getReturnCode()).equals(CodeErrorServer.SEA_P_IEN_01.getValue())) {
                response.setSdkReturnCode(CodeErrorHighLevel.ERROR_SECURITY_TRC.getValue());
                response.setSdkReturnLabel(CodeErrorHighLevel.ERROR_SECURITY_TRC.getTag());
            } else {
                response.setSdkReturnCode(se.getReturnCode());
                response.setSdkReturnLabel(se.getReturnLabel());
            }
            source = "TA_SERVER";
            diagParam+=" - Server Error: "+se.getOperation();
        } catch (SeaException seaEx) {
            response.setSdkReturnCode(CodeErrorHighLevel.CHECK_SDK_REQUIRED.getValue());
            response.setSdkReturnLabel(CodeErrorHighLevel.CHECK_SDK_REQUIRED.getTag());
        } catch (Exception ex) {
            response.setSdkReturnCode(CodeErrorHighLevel.ERROR_TECHNICAL.getValue());
            response.setSdkReturnLabel(CodeErrorHighLevel.ERROR_TECHNICAL.getTag());
            diagParam+=" - Error: "+ex.getMessage();
        } catch (Throwable thr) {
            businessService.endRequest(session);
            throw thr;
        }
        businessService.endRequest(session);
        // The source is "TA_SDK" unless a ServerException switched it to "TA_SERVER".
        DiagtoolReporter.reportInfo(response.getSdkReturnCode(), response.getSdkReturnLabel(),
                Command.INIT_ACTIVATION.getName(), source);
        DiagtoolReporter.endStack(idStack, result, response.getSdkReturnCode() + "/" + response.getSdkReturnLabel() + diagParam);
        return response;
    }

    public final void setActivationFlag(int activationFlag) {
        this.activationFlag = activationFlag;
    }

    /**
     * Cancels an activation without any network call. It notifies the callback with a
     * "CANCELLATION_ENROL" event, takes the result of finish(true, false), and stops
     * activationTask when one exists. The callback's code and label become the response, except
     * that ERROR_TECHNICAL is routed through LowLevelException so "uninstallSecrets" appears in
     * the diagnostics.
     */
    public final SdkCommonResponse cancelActivation() {
        String diagParam="";
        int idStack = DiagtoolReporter.startStack("CANCEL_ACTIVATION", "HLTA");
        boolean result = false;
        SdkCommonResponse response = new SdkCommonResponse();
        UUID session = null;
        SdkCommonResponse responseFromTaSea = null;
        try {
            session = businessService.beginAvailabilityCheck(Command.CANCEL_ACTIVATION);
            // The response passed to onEvent is the same object returned later, but it is still
            // empty at this point.
            this.callback.onEvent("CANCELLATION_ENROL", null, response);
            responseFromTaSea = callback.finish(true, false);
            if(activationTask!=null){
                this.activationTask.cancel(true);
            }
            // The code stays ERROR_TECHNICAL either way. The throw only adds the detail to
            // diagParam.
            if (CodeErrorHighLevel.ERROR_TECHNICAL.getValue().equals(responseFromTaSea.getSdkReturnCode())) {
                throw new LowLevelException("uninstallSecrets");
            }
            response.setSdkReturnCode(responseFromTaSea.getSdkReturnCode());
            response.setSdkReturnLabel(responseFromTaSea.getSdkReturnLabel());
            result=true;
        } catch (HighLevelCodeException hle) {
            response.setSdkReturnCode(hle.getErrorCode().getValue());
            response.setSdkReturnLabel(hle.getErrorCode().getTag());
        } catch (LowLevelException lle) {
            response.setSdkReturnCode(CodeErrorHighLevel.ERROR_TECHNICAL.getValue());
            response.setSdkReturnLabel(CodeErrorHighLevel.ERROR_TECHNICAL.getTag());
            diagParam+=" - Low Error: "+lle.getDetail();
        } catch (ProfileException pe) {
            // Unlike the other operations, a ProfileException here reports IDS_PANIC rather than
            // ERROR_SDK_INTEGRITY.
            response.setSdkReturnCode(CodeErrorHighLevel.IDS_PANIC.getValue());
            response.setSdkReturnLabel(CodeErrorHighLevel.IDS_PANIC.getTag());
        } catch (SeaException se) {
            response.setSdkReturnCode(CodeErrorHighLevel.CHECK_SDK_REQUIRED.getValue());
            response.setSdkReturnLabel(CodeErrorHighLevel.CHECK_SDK_REQUIRED.getTag());
        } catch (Throwable thr) {
            businessService.endRequest(session);
            throw thr;
        }
        businessService.endRequest(session);
        DiagtoolReporter.reportInfo(response.getSdkReturnCode(), response.getSdkReturnLabel(),
                Command.CANCEL_ACTIVATION.getName(), "TA_SDK");
        DiagtoolReporter.endStack(idStack, result, response.getSdkReturnCode() + "/" + response.getSdkReturnLabel() + diagParam);
        return response;
    }

    /**
     * Sends caller data to the server through userDataAction. The "type" entry is pulled out and
     * sent as the request type, while every other data entry is trusted by the SEA first. Returned
     * entries with non-null values are copied into the response on success and on server or
     * generic errors.
     */
    public final SdkCommonResponse pushActivationData(List<? extends SdkRequest> sdkRequests) {
        String diagParam="";
        int idStack = DiagtoolReporter.startStack("PUSH_ACTIVATION_DATA", "HLTA");
        boolean result = false;
        SdkCommonResponse response = new SdkCommonResponse();
        UserDataActionRequest request = new UserDataActionRequest();
        UserDataActionRequestObject requestObject = new UserDataActionRequestObject();
        UUID session = null;
        UserDataActionResponseObject responseObject= null;
        String logSource = "TA_SDK";
        try {
            session = businessService.beginAvailabilityCheck(Command.PUSH_ACTIVATION_DATA);
            ArrayList<SEAUserData> list = new ArrayList<SEAUserData>();
            String typeOfCode = null;
            if (sdkRequests != null) {
                // Requests that are not SdkDataRequest are silently skipped here, unlike
                // initActivation, which rejects them.
                for (SdkRequest req : sdkRequests) {
                    if (req instanceof SdkDataRequest) {
                        SdkDataRequest dataRequest = (SdkDataRequest) req;
                        SEAUserData data = new SEAUserData();
                        // The "type" entry is never trusted or forwarded as user data. If several
                        // are present, the last one wins.
                        if ("type".equals(req.getKey())) {
                            typeOfCode = dataRequest.getValue();
                            diagParam+=" - Type: "+dataRequest.getValue();
                            continue;
                        }
                        data.setUserData(dataRequest.getValue());
                        data.setUserDataName(req.getKey());
                        list.add(data);
                    }
                }
            }
            // A null or type-less list fails with INVALID_PARAM before any SEA or network call.
            if (typeOfCode == null) {
                throw new HighLevelException(CodeErrorHighLevel.INVALID_PARAM);
            }
            requestObject.setType(typeOfCode);
            // Called even when list is empty, for example when the only entry was "type".
            SEAResponse trustResponse = seaService.trustUserData(list);
            if (!CodeUtils.uniformCode(trustResponse.getReturnCode()).equals(CodeErrorLowLevel.OK.getValue())) {
                throw new LowLevelException("trustUserData");
            }
            // A missing level-1 terminal information aborts with ERROR_TECHNICAL. The detail
            // string passed to the exception is what reaches diagParam.
            SEATerminalInformation seaTerminalInformations = termInfos.getSeaTerminalInformationWithLvl1();
            if (seaTerminalInformations == null) {
                throw new LowLevelException("getSeaTerminalInformationWithLvl2Result");
            }
            String seaId = seaService.getSeaId();
            if (seaId == null) {
                throw new LowLevelException("getCurrentIdentifier");
            }
            requestObject.setSeaId(seaId);
            requestObject.setSeaTrustedUserDataList(trustResponse.getSeaTrustedDataDetailList());
            requestObject.setSeaTerminalInformation(seaTerminalInformations);
            request.setUserDataAction(requestObject);
            UserDataActionResponse actionResponse = null;
            try {
                actionResponse = networkService.getApi()
                        .userDataAction(request).execute().body();
                if (actionResponse == null) {
                    throw new IOException("Response is null");
                }
            } catch (IOException e) {
                throw new HighLevelException(CodeErrorHighLevel.ERROR_NETWORK);
            }
            // Assigned before the server code is checked, so the ServerException handler can still
            // read the returned data.
            responseObject = actionResponse.getResponse();
            if (!CodeUtils.uniformCode(responseObject.getReturnCode()).equals(CodeErrorServer.OK.getValue())) {
                throw new ServerException(responseObject.getReturnCode(), "userDataAction", responseObject.getReturnLabel());
            }
            // Entries with null values are dropped. For example, returned pairs (a,"1") and
            // (b,null) yield a response holding only a="1".
            if (responseObject.getSeaUserDataReturnList() != null && responseObject.getSeaUserDataReturnList().size() != 0) {
                List<SdkDataResponse> dataResponseList = new ArrayList<SdkDataResponse>();
                for (SEAUserDataReturn data : responseObject.getSeaUserDataReturnList()) {
                    if (data.getValue() != null) {
                        SdkDataResponse sdkResponse = new SdkDataResponse();
                        sdkResponse.setKey(data.getKey());
                        sdkResponse.setValue(data.getValue());
                        dataResponseList.add(sdkResponse);
                    }
                }
                response.setSdkDataResponseList(dataResponseList);
            }
            response.setSdkReturnCode(CodeErrorHighLevel.OK.getValue());
            response.setSdkReturnLabel(CodeErrorHighLevel.OK.getTag());
            result=true;
        } catch (ProfileException pe) {
            response.setSdkReturnCode(CodeErrorHighLevel.ERROR_SDK_INTEGRITY.getValue());
            response.setSdkReturnLabel(pe.getDetail());
        } catch (HighLevelCodeException hle) {
            response.setSdkReturnCode(hle.getErrorCode().getValue());
            response.setSdkReturnLabel(hle.getErrorCode().getTag());
        } catch (HighLevelException hle) {
            response.setSdkReturnCode(hle.getCodeError().getValue());
            response.setSdkReturnLabel(hle.getCodeError().getTag());
        } catch (LowLevelException lle) {
            response.setSdkReturnCode(CodeErrorHighLevel.ERROR_TECHNICAL.getValue());
            response.setSdkReturnLabel(CodeErrorHighLevel.ERROR_TECHNICAL.getTag());
            diagParam+=" - Low Error: "+lle.getDetail();
        } catch (ServerException se) {
            logSource = "TA_SERVER";
            // The only ServerException thrown in this method comes after responseObject is set, so
            // it is non-null here.
            if(responseObject.getSeaUserDataReturnList() != null && responseObject.getSeaUserDataReturnList().size() != 0) {
                List<SdkDataResponse> dataResponseList = new ArrayList<SdkDataResponse>();
                for (SEAUserDataReturn data : responseObject.getSeaUserDataReturnList()) {
                    if (data.getValue() != null) {
                        SdkDataResponse sdkResponse = new SdkDataResponse();
                        sdkResponse.setKey(data.getKey());
                        sdkResponse.setValue(data.getValue());
                        dataResponseList.add(sdkResponse);
                    }
                }
                response.setSdkDataResponseList(dataResponseList);
            }
            // For the five SEA_P_UDA codes, the server's label is kept unless it is null or "KO",
            // in which case the high-level tag is used. For example, SEA_P_UDA_01 with label "KO"
            // returns ERROR_INCORRECT_OTP's tag, while any other label is passed through.
            if (CodeUtils.uniformCode(se.getReturnCode()).equals(CodeErrorServer.SEA_P_UDA_01.getValue())) {
                response.setSdkReturnCode(CodeErrorHighLevel.ERROR_INCORRECT_OTP.getValue());
                if(se.getReturnLabel()==null || "KO".equals(se.getReturnLabel())) {
                    response.setSdkReturnLabel(CodeErrorHighLevel.ERROR_INCORRECT_OTP.getTag());
                } else {
                    response.setSdkReturnLabel(se.getReturnLabel());
                }
            } else if (CodeUtils.uniformCode(se.getReturnCode()).equals(CodeErrorServer.SEA_P_UDA_02.getValue())) {
                response.setSdkReturnCode(CodeErrorHighLevel.WARN_ALREADY_ENROL.getValue());
                if(se.getReturnLabel()==null || "KO".equals(se.getReturnLabel())) {
                    response.setSdkReturnLabel(CodeErrorHighLevel.WARN_ALREADY_ENROL.getTag());
                } else {
                    response.setSdkReturnLabel(se.getReturnLabel());
                }
            } else if (CodeUtils.uniformCode(se.getReturnCode()).equals(CodeErrorServer.SEA_P_UDA_03.getValue())) {
                response.setSdkReturnCode(CodeErrorHighLevel.ERROR_MAX_ENROL_REACHED.getValue());
                if(se.getReturnLabel()==null || "KO".equals(se.getReturnLabel())) {
                    response.setSdkReturnLabel(CodeErrorHighLevel.ERROR_MAX_ENROL_REACHED.getTag());
                } else {
                    response.setSdkReturnLabel(se.getReturnLabel());
                }
            } else if (CodeUtils.uniformCode(se.getReturnCode()).equals(CodeErrorServer.SEA_P_UDA_04.getValue())) {
                response.setSdkReturnCode(CodeErrorHighLevel.ERROR_MAX_OTP_REACHED.getValue());
                if(se.getReturnLabel()==null || "KO".equals(se.getReturnLabel())) {
                    response.setSdkReturnLabel(CodeErrorHighLevel.ERROR_MAX_OTP_REACHED.getTag());
                } else {
                    response.setSdkReturnLabel(se.getReturnLabel());
                }
            } else if (CodeUtils.uniformCode(se.getReturnCode()).equals(CodeErrorServer.SEA_P_UDA_05.getValue())) {
                response.setSdkReturnCode(CodeErrorHighLevel.ERROR_EXPIRED_OTP.getValue());
                if(se.getReturnLabel()==null || "KO".equals(se.getReturnLabel())) {
                    response.setSdkReturnLabel(CodeErrorHighLevel.ERROR_EXPIRED_OTP.getTag());
                } else {
                    response.setSdkReturnLabel(se.getReturnLabel());
                }
            } else if(CodeUtils.uniformCode(se.getReturnCode()).equals(CodeErrorServer.ERROR_CHECKVERSION_FORCE.getValue())){
                response.setSdkReturnCode(CodeErrorHighLevel.ERROR_CHECKVERSION_FORCE.getValue());
                response.setSdkReturnLabel(CodeErrorHighLevel.ERROR_CHECKVERSION_FORCE.getTag());
            } else if(CodeUtils.uniformCode(se.getReturnCode()).equals(CodeErrorServer.ERROR_SERVER_MAINTENANCE.getValue())){
                response.setSdkReturnCode(CodeErrorHighLevel.ERROR_SERVER_MAINTENANCE.getValue());
                response.setSdkReturnLabel(CodeErrorHighLevel.ERROR_SERVER_MAINTENANCE.getTag());
            } else if(CodeUtils.uniformCode(se.getReturnCode()).equals(CodeErrorServer.ERROR_TIMEOUT.getValue())){
                response.setSdkReturnCode(CodeErrorHighLevel.ERROR_TIMEOUT.getValue());
                response.setSdkReturnLabel(CodeErrorHighLevel.ERROR_TIMEOUT.getTag());
            } else {
                response.setSdkReturnCode(se.getReturnCode());
                response.setSdkReturnLabel(se.getReturnLabel());
            }
        } catch (SeaException seaEx) {
            response.setSdkReturnCode(CodeErrorHighLevel.CHECK_SDK_REQUIRED.getValue());
            response.setSdkReturnLabel(CodeErrorHighLevel.CHECK_SDK_REQUIRED.getTag());
        } catch (Exception ex) {
            // Failures here may occur before responseObject is assigned, hence the extra null
            // check before copying returned data.
            logSource = "TA_SDK";
            if (responseObject != null && responseObject.getSeaUserDataReturnList() != null && responseObject.getSeaUserDataReturnList().size() != 0) {
                List<SdkDataResponse> dataResponseList = new ArrayList<SdkDataResponse>();
                for (SEAUserDataReturn data : responseObject.getSeaUserDataReturnList()) {
                    if (data.getValue() != null) {
                        SdkDataResponse sdkResponse = new SdkDataResponse();
                        sdkResponse.setKey(data.getKey());
                        sdkResponse.setValue(data.getValue());
                        dataResponseList.add(sdkResponse);
                    }
                }
                response.setSdkDataResponseList(dataResponseList);
            }
            response.setSdkReturnCode(CodeErrorHighLevel.ERROR_TECHNICAL.getValue());
            response.setSdkReturnLabel(CodeErrorHighLevel.ERROR_TECHNICAL.getTag());
            diagParam+=" - Error: "+ex.getMessage();
        } catch (Throwable thr) {
            businessService.endRequest(session);
            throw thr;
        }
        businessService.endRequest(session);
        DiagtoolReporter.reportInfo(response.getSdkReturnCode(), response.getSdkReturnLabel(),
                Command.PUSH_ACTIVATION_DATA.getName(), logSource);
        DiagtoolReporter.endStack(idStack, result, response.getSdkReturnCode() + "/" + response.getSdkReturnLabel() + diagParam);
        return response;
    }

    /**
     * Reports activation progress by delegating to checkState inside a business session. The
     * result flag starts true and is cleared only by a caught failure. If checkState throws, the
     * response is still the fresh empty object, which only gets an error code and label.
     */
    public final SdkCommonResponse getActivationStatus() {
        String diagParam="";
        String source="TA_SDK";
        int idStack = DiagtoolReporter.startStack("GET_STATUS_ACTIVATION", "HLTA");
        boolean result = true;
        SdkCommonResponse response = new SdkCommonResponse();
        UUID session = null;
        try {
            session = businessService.beginAvailabilityCheck(Command.GET_STATUS_ACTIVATION);
            response = checkState();
        } catch (ProfileException pe) {
            result = false;
            response.setSdkReturnCode(CodeErrorHighLevel.ERROR_SDK_INTEGRITY.getValue());
            response.setSdkReturnLabel(pe.getDetail());
        } catch (HighLevelCodeException hle) {
            result = false;
            response.setSdkReturnCode(hle.getErrorCode().getValue());
            response.setSdkReturnLabel(hle.getErrorCode().getTag());
        } catch (SeaException se) {
            result = false;
            response.setSdkReturnCode(CodeErrorHighLevel.CHECK_SDK_REQUIRED.getValue());
            response.setSdkReturnLabel(CodeErrorHighLevel.CHECK_SDK_REQUIRED.getTag());
        } catch (Exception ex) {
            result = false;
            diagParam+=""+ex.getMessage();
            response.setSdkReturnCode(CodeErrorHighLevel.ERROR_TECHNICAL.getValue());
            response.setSdkReturnLabel(CodeErrorHighLevel.ERROR_TECHNICAL.getTag());
        } catch (Throwable thr) {
            result = false;
            businessService.endRequest(session);
            // When a task exists, its own source is reported instead of "TA_SDK". On this rethrow
            // path the report is still sent before the throwable propagates.
            source = (this.activationTask != null) ? this.activationTask.getSource() : source;
            DiagtoolReporter.reportInfo(response.getSdkReturnCode(), response.getSdkReturnLabel(),
                    Command.GET_STATUS_ACTIVATION.getName(), source);
            DiagtoolReporter.endStack(idStack, result, response.getSdkReturnCode() + "/" + response.getSdkReturnLabel() + diagParam);
            throw thr;
        }
        businessService.endRequest(session);
        source = (this.activationTask != null) ? this.activationTask.getSource() : source;
        DiagtoolReporter.reportInfo(response.getSdkReturnCode(), response.getSdkReturnLabel(),
                Command.GET_STATUS_ACTIVATION.getName(), source);
        DiagtoolReporter.endStack(idStack, result, response.getSdkReturnCode() + "/" + response.getSdkReturnLabel() + diagParam);
        return response;
    }

    /**
     * Registers each "pin" entry with the SEA, then sends the trusted PIN from the last
     * registration to the server. On server success, cipherPin stores the result in trustedData.
     * With no "pin" entry, the server call and the cipher step are skipped, and the call still
     * returns OK after the terminal information and identifier checks.
     */
    public final SdkCommonResponse registerPin(List<? extends SdkRequest> requests) {
        String diagParam="";
        String source="TA_SDK";
        int idStack = DiagtoolReporter.startStack("REGISTER_PIN", "HLTA");
        boolean result = false;
        SdkCommonResponse response = new SdkCommonResponse();
        RegisterPinActionRequest request = new RegisterPinActionRequest();
        RegisterPinActionRequestObject requestObject = new RegisterPinActionRequestObject();
        UUID session = null;
        SEAPinData data = null;
        SEAResponse seaResponse = null;
        try {
            session = businessService.beginAvailabilityCheck(Command.REGISTER_PIN);

            if (requests != null) {
                for (SdkRequest sdkRequest : requests) {
                    if (sdkRequest instanceof SdkDataRequest) {
                        SdkDataRequest dataRequest = (SdkDataRequest) sdkRequest;
                        // A data request with a null key throws here and ends up as
                        // ERROR_TECHNICAL through the generic handler.
                        if (dataRequest.getKey().equals("pin")) {
                            data = new SEAPinData();
                            data.setPin(dataRequest.getValue());
                            // Every "pin" entry is registered, but data and seaResponse keep only
                            // the last one, so only that PIN is sent and ciphered.
                            seaResponse = seaService.registerPin(data);
                            if (!CodeUtils.uniformCode(seaResponse.getReturnCode()).equals(CodeErrorLowLevel.OK.getValue())) {
                                throw new LowLevelException("registerPin");
                            }
                        }
                    }
                }
            }
            // Uses getSeaTerminalInformation rather than the level-1 variant used by the enrolment
            // and data calls.
            SEATerminalInformation seaTerminalInformation = termInfos.getSeaTerminalInformation();
            if (seaTerminalInformation == null) {
                throw new LowLevelException("getSeaTerminalInformation");
            }
            String currentIdentifier = seaService.getSeaId();
            if (currentIdentifier == null) {
                throw new LowLevelException("getCurrentIdentifier");
            }
            if (seaResponse != null) {
                requestObject.setSeaId(currentIdentifier);
                requestObject.setSeaTrustedPin(seaResponse.getSeatrustedData());
                requestObject.setSeaTerminalInformation(seaTerminalInformation);
                request.setRegisterPinAction(requestObject);
                RegisterPinActionResponse registerPinResponse = null;
                try {
                    registerPinResponse = networkService.getApi()
                            .registerPinAction(request).execute().body();
                    if (registerPinResponse == null) {
                        throw new IOException("Response is null");
                    }
                } catch (IOException e) {
                    throw new HighLevelException(CodeErrorHighLevel.ERROR_NETWORK);
                }
                RegisterPinActionResponseObject registerPinActionResponseObject = registerPinResponse.getResponse();
                if (!CodeUtils.uniformCode(registerPinActionResponseObject.getReturnCode()).equals(CodeErrorServer.OK.getValue())) {
                    throw new ServerException(registerPinActionResponseObject.getReturnCode(), "registerPinAction", registerPinActionResponseObject.getReturnLabel());
                }
                // Setting trustedData here makes a later activate call reject any pin it is given,
                // and activate then passes this ciphered data to the task.
                this.trustedData = seaService.cipherPin(data);
            }
            response.setSdkReturnCode(CodeErrorHighLevel.OK.getValue());
            response.setSdkReturnLabel(CodeErrorHighLevel.OK.getTag());
            result=true;
        } catch (ProfileException pe) {
            response.setSdkReturnCode(CodeErrorHighLevel.ERROR_SDK_INTEGRITY.getValue());
            response.setSdkReturnLabel(pe.getDetail());
        } catch (HighLevelCodeException hle) {
            response.setSdkReturnCode(hle.getErrorCode().getValue());
            response.setSdkReturnLabel(hle.getErrorCode().getTag());
        } catch (HighLevelException hle) {
            response.setSdkReturnCode(hle.getCodeError().getValue());
            response.setSdkReturnLabel(hle.getCodeError().getTag());
        } catch (LowLevelException lle) {
            response.setSdkReturnCode(CodeErrorHighLevel.ERROR_TECHNICAL.getValue());
            response.setSdkReturnLabel(CodeErrorHighLevel.ERROR_TECHNICAL.getTag());
            diagParam+=" - Low Error: "+lle.getDetail();
        } catch (ServerException se) {
            source = "TA_SERVER";
            // SEA_P_RPI_01 maps to ERROR_INVALID_FORMAT_PIN. Three generic server codes map to
            // their high-level equivalents, and other codes pass through unchanged.
            if (CodeUtils.uniformCode(se.getReturnCode()).equals(CodeErrorServer.SEA_P_RPI_01.getValue())) {
                response.setSdkReturnCode(CodeErrorHighLevel.ERROR_INVALID_FORMAT_PIN.getValue());
                response.setSdkReturnLabel(CodeErrorHighLevel.ERROR_INVALID_FORMAT_PIN.getTag());
            } else if(CodeUtils.uniformCode(se.getReturnCode()).equals(CodeErrorServer.ERROR_CHECKVERSION_FORCE.getValue())){
                response.setSdkReturnCode(CodeErrorHighLevel.ERROR_CHECKVERSION_FORCE.getValue());
                response.setSdkReturnLabel(CodeErrorHighLevel.ERROR_CHECKVERSION_FORCE.getTag());
            } else if(CodeUtils.uniformCode(se.getReturnCode()).equals(CodeErrorServer.ERROR_SERVER_MAINTENANCE.getValue())){
                response.setSdkReturnCode(CodeErrorHighLevel.ERROR_SERVER_MAINTENANCE.getValue());
                response.setSdkReturnLabel(CodeErrorHighLevel.ERROR_SERVER_MAINTENANCE.getTag());
            } else if(CodeUtils.uniformCode(se.getReturnCode()).equals(CodeErrorServer.ERROR_TIMEOUT.getValue())){
                response.setSdkReturnCode(CodeErrorHighLevel.ERROR_TIMEOUT.getValue());
                response.setSdkReturnLabel(CodeErrorHighLevel.ERROR_TIMEOUT.getTag());
            } else {
                response.setSdkReturnCode(se.getReturnCode());
                response.setSdkReturnLabel(se.getReturnLabel());
            }
        } catch (SeaException seaEx) {
            response.setSdkReturnCode(CodeErrorHighLevel.CHECK_SDK_REQUIRED.getValue());
            response.setSdkReturnLabel(CodeErrorHighLevel.CHECK_SDK_REQUIRED.getTag());
        } catch (Exception ex) {
            source = "TA_SDK";
            response.setSdkReturnCode(CodeErrorHighLevel.ERROR_TECHNICAL.getValue());
            response.setSdkReturnLabel(CodeErrorHighLevel.ERROR_TECHNICAL.getTag());
            diagParam+=" - Error: "+ex.getMessage();
        } catch (Throwable thr) {
            businessService.endRequest(session);
            throw thr;
        }
        businessService.endRequest(session);
        DiagtoolReporter.reportInfo(response.getSdkReturnCode(), response.getSdkReturnLabel(),
                Command.REGISTER_PIN.getName(), source);
        DiagtoolReporter.endStack(idStack, result, response.getSdkReturnCode() + "/" + response.getSdkReturnLabel() + diagParam);
        return response;
    }

    /**
     * Prepares trusted PIN data and launches the background ActivationTask, then returns at once.
     * OK here only means the task was started; progress is read later through getActivationStatus.
     * An optional "pin" or "retry_pin" entry is registered and ciphered. Without one, any existing
     * trustedData is reused, or an empty SEATrustedData is created so the task never receives
     * null.
     */
    public final SdkCommonResponse activate(List<? extends SdkRequest> requests) {
        String diagParam="";
        int idStack = DiagtoolReporter.startStack("ACTIVATE", "HLTA");
        boolean result = false;
        SdkCommonResponse response = new SdkCommonResponse();
        UUID session = null;
        try {
            session = businessService.beginAvailabilityCheck(Command.ACTIVATE);
            SEAPinData seaPinData = null;
            boolean isUnregister = false;
            if (requests != null) {
                for (SdkRequest request : requests) {
                    // Entries with a null key and keys other than the two PIN keys are ignored.
                    if (request instanceof SdkDataRequest && request.getKey() != null) {
                        SdkDataRequest dataRequest = (SdkDataRequest) request;
                        switch (request.getKey()) {
                            case "pin":
                            case "retry_pin":
                                diagParam+=" - Type: "+dataRequest.getKey();
                                // "retry_pin" is the only key that sets isUnregister, which is
                                // passed to the task.
                                if ("retry_pin".equals(request.getKey()))
                                    isUnregister = true;
                                // A PIN is refused while trustedData is already held, from
                                // registerPin or an earlier activate that checkState has not
                                // cleared.
                                if (this.trustedData != null) {
                                    throw new HighLevelException(CodeErrorHighLevel.ERROR_TECHNICAL);
                                }
                                seaPinData = new SEAPinData();
                                seaPinData.setPin(dataRequest.getValue());
                                SEAResponse seaResponse = this.seaService.registerPin(seaPinData);
                                if (!CodeErrorLowLevel.OK.getValue().equals(CodeUtils.uniformCode(seaResponse.getReturnCode()))) {
                                    throw new LowLevelException("registerPin");
                                }
                                break;
                        }
                    }
                }
            }
            // Ciphering happens once, after the loop, so with several PIN entries only the last
            // registered one is ciphered.
            if (seaPinData != null)
                this.trustedData = this.seaService.cipherPin(seaPinData);
            if (this.trustedData == null)
                this.trustedData = new SEATrustedData();
            response.setSdkReturnCode(CodeErrorHighLevel.OK.getValue());
            response.setSdkReturnLabel(CodeErrorHighLevel.OK.getTag());
            result=true;
            // The diagnostic stack is closed with OK before the task starts. The end call after
            // the try also runs on this path.
            DiagtoolReporter.endStack(idStack, result, response.getSdkReturnCode() + "/" + response.getSdkReturnLabel() + diagParam);

            // A new task replaces the previous reference. The task receives this client along with
            // the facades and the server URL from configurationData.
            this.activationTask = new ActivationTask(this.networkService);
            this.activationTask.execute(this.seaService, configurationData.getUrlServer(), this.trustedData, this.termInfos, this.businessService, this, isUnregister);
        } catch (ProfileException pe) {
            response.setSdkReturnCode(CodeErrorHighLevel.ERROR_SDK_INTEGRITY.getValue());
            response.setSdkReturnLabel(pe.getDetail());
        } catch (HighLevelCodeException hle) {
            response.setSdkReturnCode(hle.getErrorCode().getValue());
            response.setSdkReturnLabel(hle.getErrorCode().getTag());
        } catch (Exception ex) {
            response.setSdkReturnCode(CodeErrorHighLevel.ERROR_TECHNICAL.getValue());
            response.setSdkReturnLabel(CodeErrorHighLevel.ERROR_TECHNICAL.getTag());
            diagParam+=" - Error: "+ex.getMessage();
        } catch (Throwable thr) {
            businessService.endRequest(session);
            DiagtoolReporter.reportInfo(response.getSdkReturnCode(), response.getSdkReturnLabel(),
                    Command.ACTIVATE.getName(), "TA_SDK");
            DiagtoolReporter.endStack(idStack, result, response.getSdkReturnCode() + "/" + response.getSdkReturnLabel() + diagParam);
            throw thr;
        }
        businessService.endRequest(session);
        DiagtoolReporter.reportInfo(response.getSdkReturnCode(), response.getSdkReturnLabel(),
                Command.ACTIVATE.getName(), "TA_SDK");
        DiagtoolReporter.endStack(idStack, result, response.getSdkReturnCode() + "/" + response.getSdkReturnLabel() + diagParam);
        return response;
    }
}
