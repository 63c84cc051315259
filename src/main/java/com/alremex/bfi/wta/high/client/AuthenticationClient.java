package com.alremex.bfi.wta.high.client;

import android.content.Context;

import com.alremex.bfi.sea.authentication.SeaAuthFacade;
import com.alremex.bfi.sea.core.authentication.exception.SeaException;
import com.alremex.bfi.sea.protocol.common.SEAAuthData;
import com.alremex.bfi.sea.protocol.common.SEAContext;
import com.alremex.bfi.sea.protocol.common.SEAFingerprintAuthData;
import com.alremex.bfi.sea.protocol.common.SEAPlainAuthData;
import com.alremex.bfi.sea.protocol.common.SEAProofMobile;
import com.alremex.bfi.sea.protocol.common.SEAResponse;
import com.alremex.bfi.sea.protocol.common.SEATerminalInformation;
import com.alremex.bfi.sea.protocol.common.SEATransaction;
import com.alremex.bfi.wta.protocol.codeError.CodeErrorHighLevel;
import com.alremex.bfi.wta.protocol.codeError.CodeErrorLowLevel;
import com.alremex.bfi.wta.protocol.codeError.CodeErrorServer;
import com.alremex.bfi.wta.protocol.common.SdkCommonResponse;
import com.alremex.bfi.wta.protocol.common.SdkContext;
import com.alremex.bfi.wta.protocol.common.SdkDataRequest;
import com.alremex.bfi.wta.protocol.common.SdkDataResponse;
import com.alremex.bfi.wta.protocol.common.SdkProof;
import com.alremex.bfi.wta.protocol.common.SdkRequest;
import com.alremex.bfi.wta.protocol.common.SdkTransaction;
import com.alremex.bfi.wta.protocol.exceptions.HighLevelException;
import com.alremex.bfi.wta.protocol.exceptions.LowLevelException;
import com.alremex.bfi.wta.protocol.exceptions.ServerException;
import com.alremex.bfi.wta.protocol.request.OOB.Objects.AuthenticationActionRequestObject;
import com.alremex.bfi.wta.protocol.request.OOB.Objects.FinalizeAuthenticationActionRequestObject;
import com.alremex.bfi.wta.protocol.request.OOB.Objects.GetContextListActionRequestObject;
import com.alremex.bfi.wta.protocol.request.OOB.Objects.GetDynamicKeyboardActionRequestObject;
import com.alremex.bfi.wta.protocol.request.OOB.Objects.GetTransactionListActionRequestObject;
import com.alremex.bfi.wta.protocol.request.OOB.Objects.RefusalActionRequestObject;
import com.alremex.bfi.wta.protocol.request.OOB.containers.AuthenticationActionRequest;
import com.alremex.bfi.wta.protocol.request.OOB.containers.FinalizeAuthenticationRequest;
import com.alremex.bfi.wta.protocol.request.OOB.containers.GetContextListActionRequest;
import com.alremex.bfi.wta.protocol.request.OOB.containers.GetDynamicKeyboardActionRequest;
import com.alremex.bfi.wta.protocol.request.OOB.containers.GetTransactionListActionRequest;
import com.alremex.bfi.wta.protocol.request.OOB.containers.RefusalActionRequest;
import com.alremex.bfi.wta.protocol.response.OOB.Objects.AuthenticationActionResponseObject;
import com.alremex.bfi.wta.protocol.response.OOB.Objects.GetContextListActionResponseObject;
import com.alremex.bfi.wta.protocol.response.OOB.Objects.GetDynamicKeyboardActionResponseObject;
import com.alremex.bfi.wta.protocol.response.OOB.Objects.GetTransactionListActionResponseObject;
import com.alremex.bfi.wta.protocol.response.OOB.Objects.RefusalActionResponseObject;
import com.alremex.a.a.diag.DiagtoolReporter;
import com.ta.android.diagnostics.Command;
import com.ta.android.error.HighLevelCodeException;
import com.ta.android.error.ProfileException;
import com.ta.android.fido.SesameAuthFacade;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * AuthenticationClient
 * <p>
 * The transactions to authenticate: their list, their contexts (with the keyboard of the PIN), their acceptance
 * with the PIN and their refusal.
 */
public final class AuthenticationClient extends ClientBase {
    /**
     * The answer of the last getContexts, which accept reads.
     */
    private GetContextListActionResponseObject contextListResponse = null;

    public AuthenticationClient(SeaAuthFacade seaAuthFacade, Context context, SesameAuthFacade sesameAuthFacade) {
        super(seaAuthFacade, context, sesameAuthFacade);
    }

    /**
     * The transactions of the "type" (PENDING or FINISHED) (getTransactionListAction).
     */
    public final SdkCommonResponse getTransactions(List<? extends SdkRequest> parameters) {
        return call(Command.GET_TRANSACTIONS, parameters);
    }

    /**
     * The contexts of the transaction "transactionId" (getContextListAction), checked by the SEA layer, and the
     * keyboard of the PIN (getDynamicKeyboardAction) as "positionCVD".
     */
    public final SdkCommonResponse getContexts(List<? extends SdkRequest> parameters) {
        return call(Command.GET_CONTEXTS, parameters);
    }

    /**
     * Accepts the context "contextId" with the "pin" or a fingerprint's "challenge" (authenticationAction, then finalizeAuthenticationAction).
     */
    public final SdkCommonResponse accept(List<? extends SdkRequest> parameters) {
        return call(Command.ACCEPT, parameters);
    }

    /**
     * Refuses the context "contextId" (refusalAction).
     */
    public final SdkCommonResponse refuse(List<? extends SdkRequest> parameters) {
        return call(Command.REFUSE, parameters);
    }

    private SdkCommonResponse call(Command command, List<? extends SdkRequest> parameters) {
        String diagParam = "";
        String source = "TA_SDK";
        int idStack = DiagtoolReporter.startStack(command.name(), "HLTA");
        boolean result = false;
        SdkCommonResponse response = new SdkCommonResponse();
        UUID session = null;
        try {
            session = businessService.beginAvailabilityCheck(command);
            String seaId = seaService.getSeaId();
            if (seaId == null) {
                throw new LowLevelException("getCurrentIdentifier");
            }
            switch (command) {
                case GET_TRANSACTIONS:
                    sendGetTransactions(seaId, value(parameters, "type"), response);
                    break;
                case GET_CONTEXTS:
                    sendGetContexts(seaId, value(parameters, "transactionId"), response);
                    break;
                case ACCEPT:
                    sendAccept(seaId, value(parameters, "contextId"), authData(parameters), response);
                    break;
                default: // REFUSE
                    sendRefuse(seaId, value(parameters, "contextId"), response);
                    break;
            }
            response.setSdkReturnCode(CodeErrorHighLevel.OK.getValue());
            response.setSdkReturnLabel(CodeErrorHighLevel.OK.getTag());
            result = true;
        } catch (HighLevelCodeException hle) {
            response.setSdkReturnCode(hle.getErrorCode().getValue());
            response.setSdkReturnLabel(hle.getErrorCode().getTag());
        } catch (ProfileException pe) {
            response.setSdkReturnCode(CodeErrorHighLevel.ERROR_SDK_INTEGRITY.getValue());
            response.setSdkReturnLabel(pe.getDetail());
        } catch (HighLevelException hle) {
            response.setSdkReturnCode(hle.getCodeError().getValue());
            response.setSdkReturnLabel(hle.getCodeError().getTag());
        } catch (LowLevelException lle) {
            response.setSdkReturnCode(CodeErrorHighLevel.ERROR_TECHNICAL.getValue());
            response.setSdkReturnLabel(CodeErrorHighLevel.ERROR_TECHNICAL.getTag());
            diagParam += " - Low Error: " + lle.getDetail();
        } catch (ServerException se) {
            source = "TA_SERVER";
            String code = CodeUtils.uniformCode(se.getReturnCode());
            if (code.equals(CodeErrorServer.SEA_P_AUT_01.getValue()) || code.equals(CodeErrorServer.SEA_P_CPI_01.getValue())) {
                response.setSdkReturnCode(CodeErrorHighLevel.ERROR_INVALID_PIN.getValue());
                response.setSdkReturnLabel(CodeErrorHighLevel.ERROR_INVALID_PIN.getTag());
            } else if (code.equals(CodeErrorServer.SEA_P_AUT_02.getValue()) || code.equals(CodeErrorServer.SEA_P_GCL_01.getValue())) {
                response.setSdkReturnCode(CodeErrorHighLevel.ERROR_SECURITY_TRC.getValue());
                response.setSdkReturnLabel(CodeErrorHighLevel.ERROR_SECURITY_TRC.getTag());
            } else if (code.equals(CodeErrorServer.SEA_P_AUT_03.getValue())) {
                response.setSdkReturnCode(CodeErrorHighLevel.ERROR_INVALID_CONTEXT_DATA.getValue());
                response.setSdkReturnLabel(CodeErrorHighLevel.ERROR_INVALID_CONTEXT_DATA.getTag());
            } else {
                CodeUtils.setServerError(response, se);
            }
            diagParam += " - Server Error: " + se.getOperation();
        } catch (SeaException seaEx) {
            response.setSdkReturnCode(CodeErrorHighLevel.CHECK_SDK_REQUIRED.getValue());
            response.setSdkReturnLabel(CodeErrorHighLevel.CHECK_SDK_REQUIRED.getTag());
        } catch (Exception ex) {
            response.setSdkReturnCode(CodeErrorHighLevel.ERROR_TECHNICAL.getValue());
            response.setSdkReturnLabel(CodeErrorHighLevel.ERROR_TECHNICAL.getTag());
            diagParam += " - Error: " + ex.getMessage();
        } finally {
            businessService.endRequest(session);
        }
        DiagtoolReporter.reportInfo(response.getSdkReturnCode(), response.getSdkReturnLabel(), command.getName(), source);
        DiagtoolReporter.endStack(idStack, result, response.getSdkReturnCode() + "/" + response.getSdkReturnLabel() + diagParam);
        return response;
    }

    /**
     * The user's proof: the "challenge" a fingerprint factor gave (initAuthentication), else the "pin".
     */
    private static SEAPlainAuthData authData(List<? extends SdkRequest> parameters) throws HighLevelException {
        for (SdkRequest request : parameters) {
            if ("challenge".equals(request.getKey())) {
                SEAFingerprintAuthData fingerprintAuthData = new SEAFingerprintAuthData();
                fingerprintAuthData.setChallenge(value(parameters, "challenge"));
                return fingerprintAuthData;
            }
        }
        SEAAuthData pinAuthData = new SEAAuthData();
        pinAuthData.setPin(value(parameters, "pin"));
        return pinAuthData;
    }

    private static String value(List<? extends SdkRequest> parameters, String key) throws HighLevelException {
        if (parameters != null) {
            for (SdkRequest request : parameters) {
                if (request instanceof SdkDataRequest && key.equals(request.getKey())
                        && ((SdkDataRequest) request).getValue() != null) {
                    return ((SdkDataRequest) request).getValue();
                }
            }
        }
        throw new HighLevelException(CodeErrorHighLevel.INVALID_PARAM);
    }

    private SEATerminalInformation terminalInformation(SEATerminalInformation seaTerminalInformation, String name)
            throws LowLevelException {
        if (seaTerminalInformation == null) {
            throw new LowLevelException(name);
        }
        return seaTerminalInformation;
    }

    private void sendGetTransactions(String seaId, String type, SdkCommonResponse response) throws Exception {
        GetTransactionListActionRequestObject requestObject = new GetTransactionListActionRequestObject();
        requestObject.setSeaId(seaId);
        requestObject.setType(type);
        requestObject.setSeaTerminalInformation(terminalInformation(termInfos.getSeaTerminalInformation(),
                "getSeaTerminalInformation"));
        GetTransactionListActionRequest request = new GetTransactionListActionRequest();
        request.setGetTransactionListAction(requestObject);
        GetTransactionListActionResponseObject responseObject = CodeUtils.post(networkService.getApi()
                .getTransactionListAction(request)).getResponse();
        CodeUtils.check(responseObject, "getTransactionListAction");
        ArrayList<SdkTransaction> transactions = new ArrayList<SdkTransaction>();
        if (responseObject.getSeaTransactionList() != null) {
            for (SEATransaction seaTransaction : responseObject.getSeaTransactionList()) {
                SdkTransaction transaction = new SdkTransaction();
                transaction.setLogo(seaTransaction.getLogo());
                transaction.setTransactionDate(seaTransaction.getTransactionDate());
                transaction.setTransactionId(seaTransaction.getTransactionId());
                transaction.setTransactionStatus(seaTransaction.getTransactionStatus());
                transaction.setTransactionTitle(seaTransaction.getTransactionTitle());
                transaction.setTransactionType(seaTransaction.getTransactionType());
                transaction.setSdkMetaContextList(CodeUtils.toSdkMetaContextList(seaTransaction.getSeaMetaContextList()));
                transactions.add(transaction);
            }
        }
        response.setSdkTransactionInfosList(transactions);
    }

    private void sendGetContexts(String seaId, String transactionId, SdkCommonResponse response) throws Exception {
        contextListResponse = null;
        SEATerminalInformation seaTerminalInformation = terminalInformation(termInfos.getSeaTerminalInformationWithLvl1(),
                "getSeaTerminalInformationWithLvl1");
        GetContextListActionRequestObject requestObject = new GetContextListActionRequestObject();
        requestObject.setSeaId(seaId);
        requestObject.setTransactionId(transactionId);
        requestObject.setSeaTerminalInformation(seaTerminalInformation);
        GetContextListActionRequest request = new GetContextListActionRequest();
        request.setGetContextListAction(requestObject);
        GetContextListActionResponseObject responseObject = CodeUtils.post(networkService.getApi()
                .getContextListAction(request)).getResponse();
        CodeUtils.check(responseObject, "getContextListAction");

        ArrayList<SdkContext> contexts = new ArrayList<SdkContext>();
        if (responseObject.getSeaContextList() != null) {
            for (SEAContext seaContext : responseObject.getSeaContextList()) {
                if (seaContext.getSeaAuthContext() == null
                        || !seaService.verifyContext(seaContext.getSeaTrustedAuthContext(), seaContext.getSeaAuthContext())) {
                    throw new HighLevelException(CodeErrorHighLevel.ERROR_INVALID_CONTEXT_DATA);
                }
                SdkContext context = new SdkContext();
                context.setContext(seaContext.getSeaAuthContext().getAcceptanceHTML());
                context.setContextId(seaContext.getContextId());
                context.setTransactionDate(seaContext.getTransactionDate());
                context.setTransactionId(seaContext.getSeaAuthContext().getTransactionId());
                context.setTransactionType(seaContext.getTransactionType());
                context.setSdkMetaContextList(CodeUtils.toSdkMetaContextList(seaContext.getSeaMetaContextList()));
                contexts.add(context);
            }
        }
        response.setSdkContextList(contexts);
        response.setSdkAuthenticationFactorList(responseObject.getAuthenticationFactorList());
        contextListResponse = responseObject;

        if (configurationData.isSupportedPin() && !contexts.isEmpty()) {
            GetDynamicKeyboardActionRequestObject keyboardRequestObject = new GetDynamicKeyboardActionRequestObject();
            keyboardRequestObject.setSeaId(seaId);
            keyboardRequestObject.setContextId(contexts.get(0).getContextId());
            keyboardRequestObject.setTransactionId(transactionId);
            keyboardRequestObject.setSeaTerminalInformation(seaTerminalInformation);
            GetDynamicKeyboardActionRequest keyboardRequest = new GetDynamicKeyboardActionRequest();
            keyboardRequest.setGetDynamicKeyboardAction(keyboardRequestObject);
            GetDynamicKeyboardActionResponseObject keyboardResponseObject = CodeUtils.post(networkService.getApi()
                    .getDynamicKeyboard(keyboardRequest)).getResponse();
            CodeUtils.check(keyboardResponseObject, "getDynamicKeyboardAction");
            List<SdkDataResponse> dataResponseList = new ArrayList<SdkDataResponse>();
            SdkDataResponse dataResponse = new SdkDataResponse();
            dataResponse.setKey("positionCVD");
            dataResponse.setValue(keyboardResponseObject.getPositionCVD());
            dataResponseList.add(dataResponse);
            response.setSdkDataResponseList(dataResponseList);
        }
    }

    private void sendAccept(String seaId, String contextId, SEAPlainAuthData seaAuthData, SdkCommonResponse response)
            throws Exception {
        SEAContext seaContext = null;
        if (contextListResponse != null && contextListResponse.getSeaContextList() != null) {
            for (SEAContext candidate : contextListResponse.getSeaContextList()) {
                if (contextId.equals(candidate.getContextId())) {
                    seaContext = candidate;
                }
            }
        }
        if (seaContext == null) {
            throw new HighLevelException(CodeErrorHighLevel.INVALID_PARAM);
        }
        seaAuthData.setAuthContext(seaContext.getSeaAuthContext());
        SEAResponse seaResponse = seaService.authenticate(contextListResponse.getEncryptedScriptTRCLevel2(),
                seaContext.getSeaTrustedAuthContext(), seaContext.getSeaAuthContext(), seaAuthData,
                contextListResponse.getSeed());
        if (!CodeUtils.uniformCode(seaResponse.getReturnCode()).equals(CodeErrorLowLevel.OK.getValue())) {
            throw new LowLevelException("authenticate");
        }

        AuthenticationActionRequestObject requestObject = new AuthenticationActionRequestObject();
        requestObject.setContextId(contextId);
        requestObject.setSeaId(seaId);
        requestObject.setSeaTrustedAuthData(seaResponse.getSeatrustedData());
        requestObject.setSeaTerminalInformation(terminalInformation(termInfos.getSeaTerminalInformationWithLvl2Check(),
                "getSeaTerminalInformationWithLvl2Check"));
        AuthenticationActionRequest request = new AuthenticationActionRequest();
        request.setAuthenticationAction(requestObject);
        AuthenticationActionResponseObject responseObject = CodeUtils.post(networkService.getApi()
                .authenticationAction(request)).getResponse();
        CodeUtils.check(responseObject, "authenticationAction");
        response.setSdkProof(toSdkProof(responseObject.getSeaProofMobile()));

        seaResponse = seaService.finalizeAuthentication(responseObject.getPlaintextScriptTRCLevel2());
        if (!CodeUtils.uniformCode(seaResponse.getReturnCode()).equals(CodeErrorLowLevel.OK.getValue())) {
            throw new LowLevelException("finalizeAuthentication");
        }
        FinalizeAuthenticationActionRequestObject finalizeRequestObject = new FinalizeAuthenticationActionRequestObject();
        finalizeRequestObject.setSeaId(seaId);
        finalizeRequestObject.setTransactionId(seaContext.getSeaAuthContext().getTransactionId());
        finalizeRequestObject.setSeaTerminalInformation(terminalInformation(
                termInfos.getSeaTerminalInformationWithLvl2Result(), "getSeaTerminalInformationWithLvl2Result"));
        FinalizeAuthenticationRequest finalizeRequest = new FinalizeAuthenticationRequest();
        finalizeRequest.setFinalizeAuthenticationAction(finalizeRequestObject);
        CodeUtils.check(CodeUtils.post(networkService.getApi().finalizeAuthenticationAction(finalizeRequest))
                .getResponse(), "finalizeAuthenticationAction");
        contextListResponse = null;
    }

    private void sendRefuse(String seaId, String contextId, SdkCommonResponse response) throws Exception {
        RefusalActionRequestObject requestObject = new RefusalActionRequestObject();
        requestObject.setContextId(contextId);
        requestObject.setSeaId(seaId);
        requestObject.setSeaTerminalInformation(terminalInformation(termInfos.getSeaTerminalInformation(),
                "getSeaTerminalInformation"));
        RefusalActionRequest request = new RefusalActionRequest();
        request.setRefusalAction(requestObject);
        RefusalActionResponseObject responseObject = CodeUtils.post(networkService.getApi().refusalAction(request))
                .getResponse();
        CodeUtils.check(responseObject, "refusalAction");
        response.setSdkProof(toSdkProof(responseObject.getSeaProof()));
    }

    private static SdkProof toSdkProof(SEAProofMobile seaProof) {
        return seaProof == null ? null
                : new SdkProof(seaProof.getProof(), CodeUtils.toSdkMetaContextList(seaProof.getSeaMetaContextListProof()));
    }
}
