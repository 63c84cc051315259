/*
 * Drives a three-step PIN change against a secure element service and a remote server.
 * initChangePin prepares the element, sends its trusted session key to the server and keeps the
 * reply, which carries the auth context and script data. checkPin uses that reply to verify the
 * current PIN on the element, sends the result and keeps the server's second reply. changePin uses
 * that second reply to install the new PIN and finalize it with the server. Each step fetches a
 * keyboard position when PIN is supported, flattens every failure into an SdkCommonResponse code
 * and label, ends its business session and reports to diagnostics.
 */
package com.alremex.bfi.wta.high.client;

import android.content.Context;

import com.alremex.bfi.sea.authentication.SeaAuthFacade;
import com.alremex.bfi.sea.core.authentication.exception.SeaException;
import com.alremex.bfi.sea.protocol.common.SEAAuthContext;
import com.alremex.bfi.sea.protocol.common.SEAAuthData;
import com.alremex.bfi.sea.protocol.common.SEAPinData;
import com.alremex.bfi.sea.protocol.common.SEAResponse;
import com.alremex.bfi.sea.protocol.common.SEATerminalInformation;
import com.alremex.bfi.sea.protocol.common.SEATrustedData;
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
import com.alremex.bfi.wta.protocol.request.OOB.Objects.ChangePinActionRequestObject;
import com.alremex.bfi.wta.protocol.request.OOB.Objects.FinalizeChangePinActionRequestObject;
import com.alremex.bfi.wta.protocol.request.OOB.Objects.GetDynamicKeyboardActionRequestObject;
import com.alremex.bfi.wta.protocol.request.OOB.Objects.InitChangePinActionRequestObject;
import com.alremex.bfi.wta.protocol.request.OOB.containers.ChangePinActionRequest;
import com.alremex.bfi.wta.protocol.request.OOB.containers.FinalizeChangePinActionRequest;
import com.alremex.bfi.wta.protocol.request.OOB.containers.GetDynamicKeyboardActionRequest;
import com.alremex.bfi.wta.protocol.request.OOB.containers.InitChangePinActionRequest;
import com.alremex.bfi.wta.protocol.response.OOB.Objects.ChangePinActionResponseObject;
import com.alremex.bfi.wta.protocol.response.OOB.Objects.FinalizeChangePinActionResponseObject;
import com.alremex.bfi.wta.protocol.response.OOB.Objects.GetDynamicKeyboardActionResponseObject;
import com.alremex.bfi.wta.protocol.response.OOB.Objects.InitChangePinActionResponseObject;
import com.alremex.bfi.wta.protocol.response.OOB.containers.ChangePinActionResponse;
import com.alremex.bfi.wta.protocol.response.OOB.containers.FinalizeChangePinActionResponse;
import com.alremex.bfi.wta.protocol.response.OOB.containers.GetDynamicKeyboardActionResponse;
import com.alremex.bfi.wta.protocol.response.OOB.containers.InitChangePinActionResponse;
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
 * The two response fields are the only state carried between calls, so the steps must run in the
 * order initChangePin, checkPin, changePin on the same instance. Calling a later step first
 * reaches a null field, and the generic catch turns that into ERROR_TECHNICAL.
 */
public final class PinChangeHandler extends ClientBase {
    /**
     * Written by initChangePin and read by checkPin for the auth context, trusted auth context,
     * encrypted level-2 script and seed. It stays null until initChangePin gets a response body.
     */
    private InitChangePinActionResponseObject initChangePinResponse = null;
    /**
     * Written by checkPin and read by changePin for the plain-text level-2 script. It is assigned
     * before its return code is checked, so a rejected reply still replaces the previous value.
     */
    private ChangePinActionResponseObject changePinResponse = null;

    /**
     * Only passes the dependencies up. The businessService, seaService, termInfos, networkService
     * and configurationData used below are inherited.
     */
    public PinChangeHandler(final SeaAuthFacade seaAuthFacade, final Context context, final SesameAuthFacade sesameAuthFacade) {
        super(seaAuthFacade, context, sesameAuthFacade);
    }

    // Initialize change of PIN
    public final SdkCommonResponse initChangePin() {
        // The stack id returned here must be passed back to endStack at the end of the method so
        // the diagnostic stack is closed with the final code and label.
        final int stackId = DiagtoolReporter.startStack("INIT_CHANGE_PIN", "HLTA");
        // Stays "TA_SDK" unless a ServerException is caught. That catch switches it to "TA_SERVER"
        // so the diagnostic report shows which side produced the code.
        String source = "TA_SDK";
    
    	SdkCommonResponse sdkCommonResponse = new SdkCommonResponse();
        
        // Both request pairs are built before the try block so they exist no matter which step
        // fails. The keyboard request is only sent when PIN is supported.
        InitChangePinActionRequest initChangePinRequest = new InitChangePinActionRequest();
        InitChangePinActionRequestObject initChangePinRequestObject = new InitChangePinActionRequestObject();

        GetDynamicKeyboardActionRequest getDynamicKeyboardRequest = new GetDynamicKeyboardActionRequest();
        GetDynamicKeyboardActionRequestObject getDynamicKeyboardRequestObject = new GetDynamicKeyboardActionRequestObject();

        // Set to true only as the last statement of the try block. Every exception path leaves it
        // false for endStack.
        boolean success = false;
        // Kept outside the try so the finally block can end the session. It is still null there if
        // beginAvailabilityCheck itself threw.
        UUID session = null;
        try {
            // Opens a business session for this command. Exceptions it raises fall into the same
            // catch chain as any later step.
            session = businessService.beginAvailabilityCheck(Command.INIT_CHANGE_PIN);
            // The element must report the low-level OK code, after CodeUtils.uniformCode
            // normalizes it, before anything goes to the server. Any other code becomes a
            // LowLevelException and ends up as ERROR_TECHNICAL.
            SEAResponse seaResponse = seaService.initPinChange();
            if (!CodeUtils.uniformCode(seaResponse.getReturnCode()).equals(CodeErrorLowLevel.OK.getValue())) {
                throw new LowLevelException("initPinChange");
            }

            // Level-1 terminal information is fetched before the identifier. Both are null-checked
            // next, and either null gives a LowLevelException, so the order only changes the
            // exception message.
            SEATerminalInformation terminalInfo = this.termInfos.getSeaTerminalInformationWithLvl1();
            String cid = seaService.getSeaId();
            if (cid == null) {
                throw new LowLevelException("getCurrentIdentifier");
            }
            if (terminalInfo == null) {
                throw new LowLevelException("getSeaTerminalInformationWithLvl1");
            }

            // The trusted data returned by initPinChange travels to the server as the session key,
            // so this request depends on the earlier element call having succeeded.
            initChangePinRequestObject.setSeaId(cid);
            initChangePinRequestObject.setSeaTrustedSessionKey(seaResponse.getSeatrustedData());
            initChangePinRequestObject.setSeaTerminalInformations(terminalInfo);
            initChangePinRequest.setInitChangePinAction(initChangePinRequestObject);

            InitChangePinActionResponse initChangePinActionResponse;
            // The call runs synchronously. Both a transport IOException and a missing body are
            // converted into HighLevelException(ERROR_NETWORK).
            try {
                initChangePinActionResponse = networkService.getApi().
                        initChangePinAction(initChangePinRequest).execute().body();

                // A null body is rethrown as IOException so it reaches the same catch as a
                // transport failure.
                if (initChangePinActionResponse == null) {
                    throw new IOException("Response is null");
                }
            } catch (IOException e) {
                throw new HighLevelException(CodeErrorHighLevel.ERROR_NETWORK);
            }

            // Stored in the field before the return-code check because checkPin needs this object.
            // A server rejection therefore still overwrites the stored reply.
            initChangePinResponse = initChangePinActionResponse.getResponse();
            // Non-OK server codes are wrapped with the action name and server label. The
            // ServerException catch below may map them to SDK codes.
            if (!CodeUtils.uniformCode(initChangePinResponse.getReturnCode()).equals(CodeErrorServer.OK.getValue())) {
                throw new ServerException(initChangePinResponse.getReturnCode(), "initChangePinAction", initChangePinResponse.getReturnLabel());
            }

            // The keyboard request reuses the same identifier and terminal information as the init
            // request. It is filled in even when PIN is not supported and then not sent.
            getDynamicKeyboardRequestObject.setSeaId(cid);
            getDynamicKeyboardRequestObject.setSeaTerminalInformation(terminalInfo);
            getDynamicKeyboardRequest.setGetDynamicKeyboardAction(getDynamicKeyboardRequestObject);

            // When PIN is not supported, no keyboard call is made and no data list is attached.
            // The result can still be OK.
            if (configurationData.isSupportedPin()) {
                GetDynamicKeyboardActionResponse getDynamicKeyboardActionResponse;
                try {
                    getDynamicKeyboardActionResponse = networkService.getApi().
                            getDynamicKeyboard(getDynamicKeyboardRequest).execute().body();

                    if (getDynamicKeyboardActionResponse == null) {
                        throw new IOException("Response is null");
                    }
                } catch (IOException e) {
                    throw new HighLevelException(CodeErrorHighLevel.ERROR_NETWORK);
                }

                GetDynamicKeyboardActionResponseObject getDynamicKeyboardResponse = getDynamicKeyboardActionResponse.getResponse();
                // A non-OK keyboard reply is raised as a ServerException under the
                // "getDynamicKeyboardAction" name and goes through the same server-code mapping as
                // the init action.
                if (!CodeUtils.uniformCode(getDynamicKeyboardResponse.getReturnCode()).equals(CodeErrorHighLevel.OK.getValue())) {
                    throw new ServerException(getDynamicKeyboardResponse.getReturnCode(), "getDynamicKeyboardAction", getDynamicKeyboardResponse.getReturnLabel());
                }

                // The caller receives one data entry keyed "positionCVD", holding the value from
                // the keyboard reply.
                ArrayList<SdkDataResponse> sdkDataResponsesList = new ArrayList<>();
                final SdkDataResponse sdkDataResponse = new SdkDataResponse();
                sdkDataResponse.setKey("positionCVD");
                sdkDataResponse.setValue(getDynamicKeyboardResponse.getPositionCVD());
                sdkDataResponsesList.add(sdkDataResponse);
                sdkCommonResponse.setSdkDataResponseList(sdkDataResponsesList);
            }

            // OK is set only after every call above has passed. Any exception skips these lines,
            // and a catch writes the code instead.
            sdkCommonResponse.setSdkReturnCode(CodeErrorHighLevel.OK.getValue());
            sdkCommonResponse.setSdkReturnLabel(CodeErrorHighLevel.OK.getTag());
            success = true;
        } catch (HighLevelCodeException ex) {
            sdkCommonResponse.setSdkReturnCode(ex.getErrorCode().getValue());
            sdkCommonResponse.setSdkReturnLabel(ex.getErrorCode().getTag());
        } catch (ProfileException ex) {
            sdkCommonResponse.setSdkReturnCode(CodeErrorHighLevel.ERROR_SDK_INTEGRITY.getValue());
            sdkCommonResponse.setSdkReturnLabel(ex.getDetail());
        } catch (LowLevelException ex) {
            sdkCommonResponse.setSdkReturnCode(CodeErrorHighLevel.ERROR_TECHNICAL.getValue());
            sdkCommonResponse.setSdkReturnLabel(CodeErrorHighLevel.ERROR_TECHNICAL.getTag());
        } catch (HighLevelException ex) {
            sdkCommonResponse.setSdkReturnCode(ex.getCodeError().getValue());
            sdkCommonResponse.setSdkReturnLabel(ex.getCodeError().getTag());
        } catch (ServerException ex) {
            String returnLabel;

            if (CodeUtils.uniformCode(ex.getReturnCode()).equals(CodeErrorServer.ERROR_CHECKVERSION_FORCE.getValue())) {
                sdkCommonResponse.setSdkReturnCode(CodeErrorHighLevel.ERROR_CHECKVERSION_FORCE.getValue());
                returnLabel = CodeErrorHighLevel.ERROR_CHECKVERSION_FORCE.getTag();
            } else if (CodeUtils.uniformCode(ex.getReturnCode()).equals(CodeErrorServer.ERROR_SERVER_MAINTENANCE.getValue())) {
                sdkCommonResponse.setSdkReturnCode(CodeErrorHighLevel.ERROR_SERVER_MAINTENANCE.getValue());
                returnLabel = CodeErrorHighLevel.ERROR_SERVER_MAINTENANCE.getTag();
            } else if (CodeUtils.uniformCode(ex.getReturnCode()).equals(CodeErrorServer.ERROR_LOCKED_STATUS.getValue())) {
                sdkCommonResponse.setSdkReturnCode(CodeErrorHighLevel.ERROR_LOCKED_STATUS.getValue());
                returnLabel = CodeErrorHighLevel.ERROR_LOCKED_STATUS.getTag();
            } else if (CodeUtils.uniformCode(ex.getReturnCode()).equals(CodeErrorServer.ERROR_REVOKED_STATUS.getValue())) {
                sdkCommonResponse.setSdkReturnCode(CodeErrorHighLevel.ERROR_REVOKED_STATUS.getValue());
                returnLabel = CodeErrorHighLevel.ERROR_REVOKED_STATUS.getTag();
            } else if (CodeUtils.uniformCode(ex.getReturnCode()).equals(CodeErrorServer.ERROR_TIMEOUT.getValue())) {
                sdkCommonResponse.setSdkReturnCode(CodeErrorHighLevel.ERROR_TIMEOUT.getValue());
                returnLabel = CodeErrorHighLevel.ERROR_TIMEOUT.getTag();
            } else if (CodeUtils.uniformCode(ex.getReturnCode()).equals(CodeErrorServer.SEA_P_IEN_01.getValue()) ||
                    CodeUtils.uniformCode(ex.getReturnCode()).equals(CodeErrorServer.SEA_P_ICP_01.getValue())) {
                // Either of these two server codes becomes ERROR_SECURITY_TRC. This mapping exists
                // only in initChangePin.
                sdkCommonResponse.setSdkReturnCode(CodeErrorHighLevel.ERROR_SECURITY_TRC.getValue());
                returnLabel = CodeErrorHighLevel.ERROR_SECURITY_TRC.getTag();
            } else {
                // Unmapped server codes reach the caller as the raw server code and label, not
                // through uniformCode.
                sdkCommonResponse.setSdkReturnCode(ex.getReturnCode());
                returnLabel = ex.getReturnLabel();
            }

            sdkCommonResponse.setSdkReturnLabel(returnLabel);
            // Only this catch marks the report source as the server.
            source = "TA_SERVER";
        } catch (SeaException ex) {
            sdkCommonResponse.setSdkReturnCode(CodeErrorHighLevel.CHECK_SDK_REQUIRED.getValue());
            sdkCommonResponse.setSdkReturnLabel(CodeErrorHighLevel.CHECK_SDK_REQUIRED.getTag());
        } catch (Exception ex) {
            sdkCommonResponse.setSdkReturnCode(CodeErrorHighLevel.ERROR_TECHNICAL.getValue());
            sdkCommonResponse.setSdkReturnLabel(CodeErrorHighLevel.ERROR_TECHNICAL.getTag());
        } finally {
            // Runs on success and on every failure, so each beginAvailabilityCheck is paired with
            // an endRequest.
            businessService.endRequest(session);
        }

        // Reporting happens after the finally block, so it sees the final code and label whichever
        // path set them.
        DiagtoolReporter.reportInfo(sdkCommonResponse.getSdkReturnCode(), sdkCommonResponse.getSdkReturnLabel(),
                Command.INIT_CHANGE_PIN.getName(), source);
        // The end message joins code and label with a slash, for example code "X" and label "Y"
        // give "X/Y".
        DiagtoolReporter.endStack(stackId, success, sdkCommonResponse.getSdkReturnCode() + "/" + sdkCommonResponse.getSdkReturnLabel());

        return sdkCommonResponse;
    }

    // Check the PIN
	public final SdkCommonResponse checkPin(List<? extends SdkRequest> sdkRequestList) {
        // Verifies the user's current PIN with the data kept by initChangePin, then stores the
        // server reply that changePin needs. A wrong-PIN reply triggers a fresh keyboard fetch and
        // is reported as ERROR_INVALID_PIN instead of a raw server code.
        final int stackId = DiagtoolReporter.startStack("CHECK_PIN", "HLTA");
		String source = "TA_SDK";
        boolean success = false;
        UUID session = null;
        
        SdkCommonResponse sdkCommonResponse = new SdkCommonResponse();

        ChangePinActionRequest changePinRequest = new ChangePinActionRequest();
        ChangePinActionRequestObject changePinRequestObject = new ChangePinActionRequestObject();

        GetDynamicKeyboardActionRequest getDynamicKeyboardRequest = new GetDynamicKeyboardActionRequest();
        GetDynamicKeyboardActionRequestObject getDynamicKeyboardRequestObject = new GetDynamicKeyboardActionRequestObject();

        try {
            // The session is opened before the input is parsed, so even an INVALID_PARAM result
            // goes through endRequest.
            session = businessService.beginAvailabilityCheck(Command.CHECK_PIN);
            String pin = null;

            // Every entry is scanned, and entries that are not SdkDataRequest are ignored. If the
            // key "pin" appears more than once, the last one wins: [("pin","1111"),("pin","2222")]
            // gives "2222". A null or empty list leaves pin null.
            if (sdkRequestList != null) {
                for (SdkRequest sdkRequest : sdkRequestList) {
                    if (sdkRequest instanceof SdkDataRequest) {
                        SdkDataRequest sdkDataRequest = (SdkDataRequest) sdkRequest;
                        if ("pin".equals(sdkDataRequest.getKey())) {
                            pin = sdkDataRequest.getValue();
                        }
                    }
                }
            }

            // A missing PIN is rejected before any element or network call.
            if (pin == null) {
                throw new HighLevelException(CodeErrorHighLevel.INVALID_PARAM);
            }

            // Every value used here comes from the reply kept by initChangePin. If that method
            // never got a response body, the field is null and the first dereference ends as
            // ERROR_TECHNICAL.
            SEAAuthData seaAuthData = new SEAAuthData();
            seaAuthData.setPin(pin);
            seaAuthData.setAuthContext(initChangePinResponse.getSeaAuthContext());

            SEATrustedData seaTrustedAuthData = initChangePinResponse.getSeaTrustedAuthContext();
            SEAAuthContext seaAuthContext = initChangePinResponse.getSeaAuthContext();

            // The auth context has already been set on seaAuthData above. This check still blocks
            // the element call if it is null.
            if (seaTrustedAuthData == null || seaAuthContext == null) {
                throw new LowLevelException("params authentication null");
            }

            String scriptTRC = initChangePinResponse.getEncryptedScriptTRCLevel2();
            String seed = initChangePinResponse.getSeed();

            // Both the encrypted level-2 script and the seed are required by changeCurrentPin.
            // Either one missing is a technical error, not a server error.
            if (scriptTRC == null || seed == null) {
                throw new LowLevelException("params TRC null");
            }

            // Passes the PIN together with the server-supplied script, seed and contexts to the
            // element. Only a normalized low-level OK continues.
            SEAResponse seaResponse = seaService.changeCurrentPin(scriptTRC, seed, seaTrustedAuthData, seaAuthContext, seaAuthData);
            if (!CodeUtils.uniformCode(seaResponse.getReturnCode()).equals(CodeErrorLowLevel.OK.getValue())) {
                throw new LowLevelException("currentPinChange");
            }

            // Unlike initChangePin, this step reports level-2 check terminal information to the
            // server.
            SEATerminalInformation terminalInfoResult = this.termInfos.getSeaTerminalInformationWithLvl2Check();
            String cid = seaService.getSeaId();
            if (cid == null) {
                throw new LowLevelException("getCurrentIdentifier");
            }
            if (terminalInfoResult == null) {
                throw new LowLevelException("getSeaTerminalInformationWithLvl2Check");
            }

            changePinRequestObject.setSeaId(cid);
            // The trusted data produced by changeCurrentPin is what the server receives, so this
            // request depends on that element call.
            changePinRequestObject.setSeaTrustedData(seaResponse.getSeatrustedData());
            changePinRequestObject.setSeaTerminalInformations(terminalInfoResult);
            changePinRequest.setChangePinAction(changePinRequestObject);

            ChangePinActionResponse changePinActionResponse;
            try {
                changePinActionResponse =  networkService.getApi().
                        changePinAction(changePinRequest).execute().body();

                if (changePinActionResponse == null) {
                    throw new IOException("Response is null");
                }
            } catch (IOException e) {
                throw new HighLevelException(CodeErrorHighLevel.ERROR_NETWORK);
            }

            // Stored before the code check. changePin reads getPlainTextScriptTRCLevel2 from this
            // field, so a rejected reply still replaces it.
            changePinResponse = changePinActionResponse.getResponse();
            if (!CodeUtils.uniformCode(changePinResponse.getReturnCode()).equals(CodeErrorServer.OK.getValue())) {
                throw new ServerException(changePinResponse.getReturnCode(), "changePinAction", changePinResponse.getReturnLabel());
            }

            // Same keyboard fetch as in initChangePin, but using the level-2 check terminal
            // information gathered in this method.
            getDynamicKeyboardRequestObject.setSeaId(cid);
            getDynamicKeyboardRequestObject.setSeaTerminalInformation(terminalInfoResult);
            getDynamicKeyboardRequest.setGetDynamicKeyboardAction(getDynamicKeyboardRequestObject);

            // As in initChangePin, the positionCVD entry is attached only when PIN is supported.
            if (configurationData.isSupportedPin()) {
                GetDynamicKeyboardActionResponse getDynamicKeyboardActionResponse;
                try {
                    getDynamicKeyboardActionResponse =  networkService.getApi().
                            getDynamicKeyboard(getDynamicKeyboardRequest).execute().body();

                    if (getDynamicKeyboardActionResponse == null) {
                        throw new IOException("Response is null");
                    }
                } catch (IOException e) {
                    throw new HighLevelException(CodeErrorHighLevel.ERROR_NETWORK);
                }

                GetDynamicKeyboardActionResponseObject getDynamicKeyboardResponse = getDynamicKeyboardActionResponse.getResponse();
                if (!CodeUtils.uniformCode(getDynamicKeyboardResponse.getReturnCode()).equals(CodeErrorHighLevel.OK.getValue())) {
                    throw new ServerException(getDynamicKeyboardResponse.getReturnCode(), "getDynamicKeyboardAction", getDynamicKeyboardResponse.getReturnLabel());
                }

                ArrayList<SdkDataResponse> sdkDataResponsesList = new ArrayList<>();
                final SdkDataResponse sdkDataResponse = new SdkDataResponse();
                sdkDataResponse.setKey("positionCVD");
                sdkDataResponse.setValue(getDynamicKeyboardResponse.getPositionCVD());
                sdkDataResponsesList.add(sdkDataResponse);
                sdkCommonResponse.setSdkDataResponseList(sdkDataResponsesList);
            }

            sdkCommonResponse.setSdkReturnCode(CodeErrorHighLevel.OK.getValue());
            sdkCommonResponse.setSdkReturnLabel(CodeErrorHighLevel.OK.getTag());
            success = true;
        } catch (HighLevelCodeException ex) {
            sdkCommonResponse.setSdkReturnCode(ex.getErrorCode().getValue());
            sdkCommonResponse.setSdkReturnLabel(ex.getErrorCode().getTag());
		} catch (ProfileException ex) {
            sdkCommonResponse.setSdkReturnCode(CodeErrorHighLevel.ERROR_SDK_INTEGRITY.getValue());
            sdkCommonResponse.setSdkReturnLabel(ex.getDetail());
        } catch (LowLevelException ex) {
            sdkCommonResponse.setSdkReturnCode(CodeErrorHighLevel.ERROR_TECHNICAL.getValue());
            sdkCommonResponse.setSdkReturnLabel(CodeErrorHighLevel.ERROR_TECHNICAL.getTag());
        } catch (HighLevelException ex) {
            sdkCommonResponse.setSdkReturnCode(ex.getCodeError().getValue());
            sdkCommonResponse.setSdkReturnLabel(ex.getCodeError().getTag());
        } catch (ServerException ex) {
            String returnLabel;

			// The same server-code mapping as initChangePin, except the security branch is
			// replaced by the wrong-PIN handling. That branch is also reached if the keyboard call
			// returns one of those two codes.
			if (CodeUtils.uniformCode(ex.getReturnCode()).equals(CodeErrorServer.ERROR_CHECKVERSION_FORCE.getValue())) {
                sdkCommonResponse.setSdkReturnCode(CodeErrorHighLevel.ERROR_CHECKVERSION_FORCE.getValue());
                returnLabel = CodeErrorHighLevel.ERROR_CHECKVERSION_FORCE.getTag();
			} else if (CodeUtils.uniformCode(ex.getReturnCode()).equals(CodeErrorServer.ERROR_SERVER_MAINTENANCE.getValue())) {
                sdkCommonResponse.setSdkReturnCode(CodeErrorHighLevel.ERROR_SERVER_MAINTENANCE.getValue());
                returnLabel = CodeErrorHighLevel.ERROR_SERVER_MAINTENANCE.getTag();
			} else if (CodeUtils.uniformCode(ex.getReturnCode()).equals(CodeErrorServer.ERROR_LOCKED_STATUS.getValue())) {
                sdkCommonResponse.setSdkReturnCode(CodeErrorHighLevel.ERROR_LOCKED_STATUS.getValue());
                returnLabel = CodeErrorHighLevel.ERROR_LOCKED_STATUS.getTag();
			} else if (CodeUtils.uniformCode(ex.getReturnCode()).equals(CodeErrorServer.ERROR_REVOKED_STATUS.getValue())) {
                sdkCommonResponse.setSdkReturnCode(CodeErrorHighLevel.ERROR_REVOKED_STATUS.getValue());
                returnLabel = CodeErrorHighLevel.ERROR_REVOKED_STATUS.getTag();
			} else if (CodeUtils.uniformCode(ex.getReturnCode()).equals(CodeErrorServer.ERROR_TIMEOUT.getValue())) {
                sdkCommonResponse.setSdkReturnCode(CodeErrorHighLevel.ERROR_TIMEOUT.getValue());
                returnLabel = CodeErrorHighLevel.ERROR_TIMEOUT.getTag();
			} else if (CodeUtils.uniformCode(ex.getReturnCode()).equals(CodeErrorServer.SEA_P_CPI_01.getValue()) ||
                    CodeUtils.uniformCode(ex.getReturnCode()).equals(CodeErrorServer.SEA_P_AUT_01.getValue())) {
                // Wrong current PIN: fetch a new keyboard layout and report ERROR_INVALID_PIN
                try {
                    // The identifier is read again because the main path's local variables are out
                    // of scope in this catch. A null identifier ends the recovery as
                    // ERROR_TECHNICAL.
                    String cid = seaService.getSeaId();
                    if (cid == null) {
                        throw new LowLevelException("getCurrentIdentifier");
                    }

                    // Recovery uses level-1 terminal information, the same kind initChangePin
                    // sends, not the level-2 check data from the main path.
                    SEATerminalInformation terminalInfoResult = this.termInfos.getSeaTerminalInformationWithLvl1();

                    if (terminalInfoResult == null) {
                        throw new LowLevelException("getSeaTerminalInformationWithLvl2Check");
                    }

                    getDynamicKeyboardRequestObject.setSeaId(cid);
                    getDynamicKeyboardRequestObject.setSeaTerminalInformation(terminalInfoResult);
                    getDynamicKeyboardRequest.setGetDynamicKeyboardAction(getDynamicKeyboardRequestObject);

                    // When PIN is supported, the new positionCVD is attached to the error response
                    // so the caller gets a new keyboard position with the ERROR_INVALID_PIN
                    // result.
                    if (configurationData.isSupportedPin()) {
                        GetDynamicKeyboardActionResponse getDynamicKeyboardActionResponse;
                        try {
                            getDynamicKeyboardActionResponse =  networkService.getApi().
                                    getDynamicKeyboard(getDynamicKeyboardRequest).execute().body();

                            if (getDynamicKeyboardActionResponse == null) {
                                throw new IOException("Response is null");
                            }
                        } catch (IOException e) {
                            throw new HighLevelException(CodeErrorHighLevel.ERROR_NETWORK);
                        }

                        GetDynamicKeyboardActionResponseObject getDynamicKeyboardResponse = getDynamicKeyboardActionResponse.getResponse();

                        ArrayList<SdkDataResponse> sdkDataResponsesList = new ArrayList<>();
                        final SdkDataResponse sdkDataResponse = new SdkDataResponse();
                        sdkDataResponse.setKey("positionCVD");
                        sdkDataResponse.setValue(getDynamicKeyboardResponse.getPositionCVD());
                        sdkDataResponsesList.add(sdkDataResponse);
                        sdkCommonResponse.setSdkDataResponseList(sdkDataResponsesList);
                    }

                    // This sets an error result, so success stays false and the diagnostic stack
                    // closes as failed.
                    sdkCommonResponse.setSdkReturnCode(CodeErrorHighLevel.ERROR_INVALID_PIN.getValue());
                    returnLabel = CodeErrorHighLevel.ERROR_INVALID_PIN.getTag();
                } catch (LowLevelException lowLevelException) {
                    sdkCommonResponse.setSdkReturnCode(CodeErrorHighLevel.ERROR_TECHNICAL.getValue());
                    returnLabel = CodeErrorHighLevel.ERROR_TECHNICAL.getTag();
                } catch (HighLevelException highLevelException) {
                    sdkCommonResponse.setSdkReturnCode(highLevelException.getCodeError().getValue());
                    returnLabel = highLevelException.getCodeError().getTag();
                } catch (Exception otherException) {
                    sdkCommonResponse.setSdkReturnCode(CodeErrorHighLevel.ERROR_TECHNICAL.getValue());
                    returnLabel = CodeErrorHighLevel.ERROR_TECHNICAL.getTag();
                }
			} else {
                // Other server codes reach the caller as the server's own code and label.
                sdkCommonResponse.setSdkReturnCode(ex.getReturnCode());
                returnLabel = ex.getReturnLabel();
            }

            sdkCommonResponse.setSdkReturnLabel(returnLabel);
            // The source stays "TA_SERVER" even when the recovery above ended in a technical or
            // network error.
            source = "TA_SERVER";
        } catch (SeaException ex) {
            sdkCommonResponse.setSdkReturnCode(CodeErrorHighLevel.CHECK_SDK_REQUIRED.getValue());
            sdkCommonResponse.setSdkReturnLabel(CodeErrorHighLevel.CHECK_SDK_REQUIRED.getTag());
        } catch (Exception ex) {
            sdkCommonResponse.setSdkReturnCode(CodeErrorHighLevel.ERROR_TECHNICAL.getValue());
            sdkCommonResponse.setSdkReturnLabel(CodeErrorHighLevel.ERROR_TECHNICAL.getTag());
        } finally {
            businessService.endRequest(session);
        }

        DiagtoolReporter.reportInfo(sdkCommonResponse.getSdkReturnCode(), sdkCommonResponse.getSdkReturnLabel(),
                Command.CHECK_PIN.getName(), source);
        DiagtoolReporter.endStack(stackId, success, sdkCommonResponse.getSdkReturnCode() + "/" + sdkCommonResponse.getSdkReturnLabel());

        return sdkCommonResponse;
    }

    // Change the PIN
    public final SdkCommonResponse changePin(final List<? extends SdkRequest> sdkRequestList) {
        // Installs the new PIN on the element using the plain-text script from checkPin's reply,
        // then finalizes with the server. Its server-code mapping adds PIN-format and PIN-history
        // results and has no wrong-PIN recovery.
        final int stackId = DiagtoolReporter.startStack("CHANGE_PIN", "HLTA");
        String source = "TA_SDK";
        boolean success = false;
        UUID session = null;

        SdkCommonResponse sdkCommonResponse = new SdkCommonResponse();

        FinalizeChangePinActionRequest finalizeChangePinRequest = new FinalizeChangePinActionRequest();
        FinalizeChangePinActionRequestObject finalizeChangePinRequestObject = new FinalizeChangePinActionRequestObject();

        try {
            // Opened first so the finally block closes it even when input parsing fails.
            session = businessService.beginAvailabilityCheck(Command.CHANGE_PIN);
            // Same extraction rule as checkPin: the last SdkDataRequest keyed "pin" wins, and a
            // null list or no match gives INVALID_PARAM.
            String pin = null;

            if (sdkRequestList != null) {
                for (SdkRequest sdkRequest : sdkRequestList) {
                    if (sdkRequest instanceof SdkDataRequest) {
                        SdkDataRequest sdkDataRequest = (SdkDataRequest) sdkRequest;
                        if ("pin".equals(sdkDataRequest.getKey())) {
                            pin = sdkDataRequest.getValue();
                        }
                    }
                }
            }

            if (pin == null) {
                throw new HighLevelException(CodeErrorHighLevel.INVALID_PARAM);
            }

            // Only the new PIN goes to the element here. No auth context is needed, unlike in
            // checkPin.
            SEAPinData seaPinData = new SEAPinData();
            seaPinData.setPin(pin);

            // Read from the field set by checkPin. A null field ends as ERROR_TECHNICAL through
            // the generic catch, and a null script through LowLevelException.
            String scriptTRC = changePinResponse.getPlainTextScriptTRCLevel2();

            if (scriptTRC == null) {
                throw new LowLevelException("params TRC null");
            }

            // Applies the new PIN with the script. A non-OK normalized low-level code stops the
            // flow before the server is contacted.
            SEAResponse seaResponse = seaService.changePin(seaPinData, scriptTRC);
            if (!CodeUtils.uniformCode(seaResponse.getReturnCode()).equals(CodeErrorLowLevel.OK.getValue())) {
                throw new LowLevelException("newPinChange");
            }

            // This step sends level-2 result terminal information, the third variant used across
            // the three steps.
            SEATerminalInformation terminalInfoResult = this.termInfos.getSeaTerminalInformationWithLvl2Result();

            String cid = seaService.getSeaId();
            if (cid == null) {
                throw new LowLevelException("getCurrentIdentifier");
            }
            if (terminalInfoResult == null) {
                throw new LowLevelException("getSeaTerminalInformationWithLvl2Result");
            }

            finalizeChangePinRequestObject.setSeaId(cid);
            // The element's trusted output from changePin is sent to the server as the trusted
            // PIN.
            finalizeChangePinRequestObject.setSeaTrustedPin(seaResponse.getSeatrustedData());
            finalizeChangePinRequestObject.setSeaTerminalInformations(terminalInfoResult);
            finalizeChangePinRequest.setFinalizeChangePinAction(finalizeChangePinRequestObject);

            FinalizeChangePinActionResponse finalizeChangePinActionResponse;
            try {
                finalizeChangePinActionResponse =  networkService.getApi().
                        finalizeChangePinAction(finalizeChangePinRequest).execute().body();

                if (finalizeChangePinActionResponse == null) {
                    throw new IOException("Response is null");
                }
            } catch (IOException e) {
                throw new HighLevelException(CodeErrorHighLevel.ERROR_NETWORK);
            }

            FinalizeChangePinActionResponseObject finalizeChangePinResponse = finalizeChangePinActionResponse.getResponse();
            // Only the finalize return code is checked. No keyboard fetch follows, so a successful
            // result carries no data list.
            if (!CodeUtils.uniformCode(finalizeChangePinResponse.getReturnCode()).equals(CodeErrorServer.OK.getValue())) {
                throw new ServerException(finalizeChangePinResponse.getReturnCode(), "finalizeChangePinAction",
                        finalizeChangePinResponse.getReturnLabel());
            }

            sdkCommonResponse.setSdkReturnCode(CodeErrorHighLevel.OK.getValue());
            sdkCommonResponse.setSdkReturnLabel(CodeErrorHighLevel.OK.getTag());
            success = true;
        } catch (HighLevelCodeException ex) {
            sdkCommonResponse.setSdkReturnCode(ex.getErrorCode().getValue());
            sdkCommonResponse.setSdkReturnLabel(ex.getErrorCode().getTag());
        } catch (ProfileException ex) {
            sdkCommonResponse.setSdkReturnCode(CodeErrorHighLevel.ERROR_SDK_INTEGRITY.getValue());
            sdkCommonResponse.setSdkReturnLabel(ex.getDetail());
        } catch (LowLevelException ex) {
            sdkCommonResponse.setSdkReturnCode(CodeErrorHighLevel.ERROR_TECHNICAL.getValue());
            sdkCommonResponse.setSdkReturnLabel(CodeErrorHighLevel.ERROR_TECHNICAL.getTag());
        } catch (HighLevelException ex) {
            sdkCommonResponse.setSdkReturnCode(ex.getCodeError().getValue());
            sdkCommonResponse.setSdkReturnLabel(ex.getCodeError().getTag());
        } catch (ServerException ex) {
            String returnLabel;

            // Two PIN-specific server codes are tested first: SEA_P_RPI_01 becomes
            // ERROR_INVALID_FORMAT_PIN and SEA_P_FCP_01 becomes ERROR_HISTORIC_PIN. The shared
            // version, maintenance, lock, revoke and timeout mappings follow.
            if (CodeUtils.uniformCode(ex.getReturnCode()).equals(CodeErrorServer.SEA_P_RPI_01.getValue())) {
                sdkCommonResponse.setSdkReturnCode(CodeErrorHighLevel.ERROR_INVALID_FORMAT_PIN.getValue());
                returnLabel = CodeErrorHighLevel.ERROR_INVALID_FORMAT_PIN.getTag();
            } else if (CodeUtils.uniformCode(ex.getReturnCode()).equals(CodeErrorServer.SEA_P_FCP_01.getValue())) {
                sdkCommonResponse.setSdkReturnCode(CodeErrorHighLevel.ERROR_HISTORIC_PIN.getValue());
                returnLabel = CodeErrorHighLevel.ERROR_HISTORIC_PIN.getTag();
            } else if (CodeUtils.uniformCode(ex.getReturnCode()).equals(CodeErrorServer.ERROR_CHECKVERSION_FORCE.getValue())) {
                sdkCommonResponse.setSdkReturnCode(CodeErrorHighLevel.ERROR_CHECKVERSION_FORCE.getValue());
                returnLabel = CodeErrorHighLevel.ERROR_CHECKVERSION_FORCE.getTag();
            } else if (CodeUtils.uniformCode(ex.getReturnCode()).equals(CodeErrorServer.ERROR_SERVER_MAINTENANCE.getValue())) {
                sdkCommonResponse.setSdkReturnCode(CodeErrorHighLevel.ERROR_SERVER_MAINTENANCE.getValue());
                returnLabel = CodeErrorHighLevel.ERROR_SERVER_MAINTENANCE.getTag();
            } else if (CodeUtils.uniformCode(ex.getReturnCode()).equals(CodeErrorServer.ERROR_LOCKED_STATUS.getValue())) {
                sdkCommonResponse.setSdkReturnCode(CodeErrorHighLevel.ERROR_LOCKED_STATUS.getValue());
                returnLabel = CodeErrorHighLevel.ERROR_LOCKED_STATUS.getTag();
            } else if (CodeUtils.uniformCode(ex.getReturnCode()).equals(CodeErrorServer.ERROR_REVOKED_STATUS.getValue())) {
                sdkCommonResponse.setSdkReturnCode(CodeErrorHighLevel.ERROR_REVOKED_STATUS.getValue());
                returnLabel = CodeErrorHighLevel.ERROR_REVOKED_STATUS.getTag();
            } else if (CodeUtils.uniformCode(ex.getReturnCode()).equals(CodeErrorServer.ERROR_TIMEOUT.getValue())) {
                sdkCommonResponse.setSdkReturnCode(CodeErrorHighLevel.ERROR_TIMEOUT.getValue());
                returnLabel = CodeErrorHighLevel.ERROR_TIMEOUT.getTag();
            } else {
                // Unrecognized finalize codes are returned as the server sent them.
                sdkCommonResponse.setSdkReturnCode(ex.getReturnCode());
                returnLabel = ex.getReturnLabel();
            }

            sdkCommonResponse.setSdkReturnLabel(returnLabel);
            source = "TA_SERVER";
        } catch (SeaException ex) {
            sdkCommonResponse.setSdkReturnCode(CodeErrorHighLevel.CHECK_SDK_REQUIRED.getValue());
            sdkCommonResponse.setSdkReturnLabel(CodeErrorHighLevel.CHECK_SDK_REQUIRED.getTag());
        } catch (Exception ex) {
            sdkCommonResponse.setSdkReturnCode(CodeErrorHighLevel.ERROR_TECHNICAL.getValue());
            sdkCommonResponse.setSdkReturnLabel(CodeErrorHighLevel.ERROR_TECHNICAL.getTag());
        } finally {
            // Closes the session opened for CHANGE_PIN, or receives null if opening failed.
            businessService.endRequest(session);
        }

        // Reported under the CHANGE_PIN command name, with the source set by the catch that ran.
        DiagtoolReporter.reportInfo(sdkCommonResponse.getSdkReturnCode(), sdkCommonResponse.getSdkReturnLabel(),
                Command.CHANGE_PIN.getName(), source);
        DiagtoolReporter.endStack(stackId, success, sdkCommonResponse.getSdkReturnCode() + "/" + sdkCommonResponse.getSdkReturnLabel());

        // The caller learns the outcome only from this object. No exception leaves any of the
        // three methods through the catch chain.
        return sdkCommonResponse;
    }
}
