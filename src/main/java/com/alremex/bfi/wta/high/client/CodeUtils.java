package com.alremex.bfi.wta.high.client;

import android.content.Context;

import com.alremex.bfi.sea.authentication.SeaAuthFacade;
import com.alremex.bfi.sea.core.authentication.exception.SeaException;
import com.alremex.bfi.sea.protocol.common.SEAMetaContext;
import com.alremex.bfi.sea.protocol.common.SEAProfil;
import com.alremex.bfi.sea.protocol.common.SEATerminalInformation;
import com.alremex.bfi.wta.protocol.codeError.CodeErrorGetter;
import com.alremex.bfi.wta.protocol.codeError.CodeErrorHighLevel;
import com.alremex.bfi.wta.protocol.codeError.CodeErrorServer;
import com.alremex.bfi.wta.protocol.common.ConfigurationData;
import com.alremex.bfi.wta.protocol.common.SdkCommonResponse;
import com.alremex.bfi.wta.protocol.common.SdkDataRequest;
import com.alremex.bfi.wta.protocol.common.SdkDataResponse;
import com.alremex.bfi.wta.protocol.common.SdkMetaContext;
import com.alremex.bfi.wta.protocol.common.SdkProfile;
import com.alremex.bfi.wta.protocol.common.SdkRequest;
import com.alremex.bfi.wta.protocol.common.SdkTerminalInformation;
import com.alremex.bfi.wta.protocol.exceptions.HighLevelException;
import com.alremex.bfi.wta.protocol.exceptions.LowLevelException;
import com.alremex.bfi.wta.protocol.exceptions.ServerException;
import com.alremex.bfi.wta.protocol.network.TaNetworkClient;
import com.alremex.bfi.wta.protocol.request.OOB.Objects.GetProfilListRequestObject;
import com.alremex.bfi.wta.protocol.request.OOB.Objects.GetTerminalNameActionRequestObject;
import com.alremex.bfi.wta.protocol.request.OOB.Objects.NotifyActionRequestObject;
import com.alremex.bfi.wta.protocol.request.OOB.Objects.SetTerminalNameActionRequestObject;
import com.alremex.bfi.wta.protocol.request.OOB.Objects.UninstallSecretsActionRequestObject;
import com.alremex.bfi.wta.protocol.request.OOB.containers.GetProfilListAction;
import com.alremex.bfi.wta.protocol.request.OOB.containers.GetTerminalNameActionRequest;
import com.alremex.bfi.wta.protocol.request.OOB.containers.NotifyActionRequest;
import com.alremex.bfi.wta.protocol.request.OOB.containers.SetTerminalNameActionRequest;
import com.alremex.bfi.wta.protocol.request.OOB.containers.UninstallSecretsActionRequest;
import com.alremex.bfi.wta.protocol.response.CommonServerResponse;
import com.alremex.bfi.wta.protocol.response.OOB.Objects.GetProfilListResponseObject;
import com.alremex.bfi.wta.protocol.response.OOB.Objects.GetTerminalNameActionResponseObject;
import com.alremex.a.a.diag.DiagtoolReporter;
import com.ta.android.diagnostics.Command;
import com.ta.android.error.HighLevelCodeException;
import com.ta.android.error.ProfileException;
import com.ta.android.fido.SesameAuthFacade;
import com.ta.android.network.NetworkClient;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import retrofit2.Call;

/**
 * CodeUtils
 * <p>
 * Configuration of the SDK (checkSDK) and the calls about the installation itself: deactivation, profiles,
 * notifications and terminal name. Also gives the other clients the codes helpers.
 */
public final class CodeUtils extends ClientBase {
    /**
     * The server codes the SDK answers under its own name, whatever the action.
     */
    private static final CodeErrorHighLevel[] SERVER_ERRORS = {CodeErrorHighLevel.ERROR_CHECKVERSION_FORCE,
            CodeErrorHighLevel.ERROR_SERVER_MAINTENANCE, CodeErrorHighLevel.ERROR_LOCKED_STATUS,
            CodeErrorHighLevel.ERROR_TIMEOUT, CodeErrorHighLevel.ERROR_REVOKED_STATUS};

    private NetworkClient network;

    public CodeUtils(SeaAuthFacade seaService, Context context, SesameAuthFacade business, NetworkClient network) {
        super(seaService, context, business);
        this.network = network;
    }

    /**
     * Pads a one character code with "0" ("0" is "00").
     */
    public static String uniformCode(String code) {
        return new CodeErrorGetter().uniformCode(code);
    }

    /**
     * Sets the response of a server error: the codes the SDK knows by their SDK name, the others as received.
     */
    static void setServerError(SdkCommonResponse response, ServerException se) {
        for (CodeErrorHighLevel code : SERVER_ERRORS) {
            if (code.getValue().equals(uniformCode(se.getReturnCode()))) {
                response.setSdkReturnCode(code.getValue());
                response.setSdkReturnLabel(code.getTag());
                return;
            }
        }
        response.setSdkReturnCode(se.getReturnCode());
        response.setSdkReturnLabel(se.getReturnLabel());
    }

    /**
     * Sends a request: ERROR_NETWORK when no answer comes.
     */
    static <T> T post(Call<T> call) throws HighLevelException {
        T body;
        try {
            body = call.execute().body();
            if (body == null) {
                throw new IOException("Response is null");
            }
        } catch (IOException e) {
            throw new HighLevelException(CodeErrorHighLevel.ERROR_NETWORK);
        }
        return body;
    }

    /**
     * Checks the server return code.
     */
    static void check(CommonServerResponse response, String action) throws ServerException {
        if (!uniformCode(response.getReturnCode()).equals(CodeErrorServer.OK.getValue())) {
            throw new ServerException(response.getReturnCode(), action, response.getReturnLabel());
        }
    }

    static ArrayList<SdkMetaContext> toSdkMetaContextList(List<SEAMetaContext> seaMetaContextList) {
        ArrayList<SdkMetaContext> list = new ArrayList<SdkMetaContext>();
        if (seaMetaContextList != null) {
            for (SEAMetaContext seaMetaContext : seaMetaContextList) {
                SdkMetaContext metaContext = new SdkMetaContext();
                metaContext.setKey(seaMetaContext.getKey());
                metaContext.setValue(seaMetaContext.getValue());
                list.add(metaContext);
            }
        }
        return list;
    }

    private String currentSeaId() throws ProfileException, LowLevelException {
        String seaId = seaService.getSeaId();
        if (seaId == null) {
            throw new LowLevelException("getCurrentIdentifier");
        }
        return seaId;
    }

    private SEATerminalInformation terminalInformation() throws LowLevelException {
        SEATerminalInformation seaTerminalInformation = termInfos.getSeaTerminalInformation();
        if (seaTerminalInformation == null) {
            throw new LowLevelException("getSeaTerminalInformation");
        }
        return seaTerminalInformation;
    }

    private static String value(List<? extends SdkRequest> parameters, String key) {
        if (parameters != null) {
            for (SdkRequest request : parameters) {
                if (request instanceof SdkDataRequest && key.equals(request.getKey())) {
                    return ((SdkDataRequest) request).getValue();
                }
            }
        }
        return null;
    }

    private static boolean asked(List<? extends SdkRequest> parameters, String key) {
        if (parameters != null) {
            for (SdkRequest request : parameters) {
                if (key.equals(request.getKey())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Reads the configuration list, initializes the SEA layer with the server certificate and the application name
     * and builds the network client. Answers OK, or ERROR_ACTIVATION_REQUIRED while no profile is registered.
     */
    public final SdkCommonResponse initConfiguration(List<? extends SdkRequest> parameters) {
        String diagParam = "";
        int idStack = DiagtoolReporter.startStack("initConfiguration", "_HLTA");
        boolean result = false;
        SdkCommonResponse response = new SdkCommonResponse();
        UUID session = null;
        try {
            session = businessService.beginRequest(Command.CHECK_SDK);
            if (parameters == null) {
                throw new HighLevelException(CodeErrorHighLevel.ERROR_MISSING_LIST);
            }
            String appName = null;
            String certificate = null;
            String serverAddress = null;
            String pins = null;
            boolean supportedPin = true;
            for (SdkRequest request : parameters) {
                if (!(request instanceof SdkDataRequest) || request.getKey() == null) {
                    throw new HighLevelException(CodeErrorHighLevel.INVALID_PARAM);
                }
                String value = ((SdkDataRequest) request).getValue();
                boolean empty = value == null || value.isEmpty();
                switch (request.getKey()) {
                    case "appName":
                        if (empty) {
                            throw new HighLevelException(CodeErrorHighLevel.INVALID_APP_NAME_PARAM_IN_LIST);
                        }
                        appName = value;
                        break;
                    case "serverCertificatePath":
                        if (empty) {
                            throw new HighLevelException(CodeErrorHighLevel.INVALID_CERTIFICATE_PATH_PARAM_IN_LIST);
                        }
                        certificate = value;
                        break;
                    case "serverAddress":
                        if (empty || !value.startsWith("http")) {
                            throw new HighLevelException(CodeErrorHighLevel.INVALID_SERVER_ADDRESS_PARAM_IN_LIST);
                        }
                        serverAddress = value;
                        break;
                    case "supportedPin":
                        if (!"true".equalsIgnoreCase(value) && !"false".equalsIgnoreCase(value)) {
                            throw new HighLevelException(CodeErrorHighLevel.INVALID_SUPPORTED_PIN_PARAM_IN_LIST);
                        }
                        supportedPin = Boolean.parseBoolean(value);
                        break;
                    case "certificatesPublicKeyHashList":
                        if (empty) {
                            throw new HighLevelException(CodeErrorHighLevel.INVALID_CERTIFICATE_PK_HASH_LIST_PARAM_IN_LIST);
                        }
                        pins = value;
                        break;
                    default:
                        break;
                }
            }
            if (appName == null) {
                throw new HighLevelException(CodeErrorHighLevel.MISSING_APP_NAME_PARAM_IN_LIST);
            } else if (serverAddress == null) {
                throw new HighLevelException(CodeErrorHighLevel.MISSING_SERVER_ADDRESS_PARAM_IN_LIST);
            } else if (certificate == null) {
                throw new HighLevelException(CodeErrorHighLevel.MISSING_CERTIFICATE_PATH_PARAM_IN_LIST);
            } else if (pins == null) {
                throw new HighLevelException(CodeErrorHighLevel.MISSING_CERTIFICATE_PK_HASH_LIST_PARAM_IN_LIST);
            }
            diagParam += " - appName: " + appName + " - serverAddress: " + serverAddress;

            ByteArrayOutputStream certificateBytes = new ByteArrayOutputStream();
            try (InputStream is = context.getAssets().open("properties/" + certificate)) {
                byte[] buffer = new byte[4096];
                for (int n; (n = is.read(buffer)) > 0; ) {
                    certificateBytes.write(buffer, 0, n);
                }
            } catch (IOException e) {
                throw new HighLevelException(CodeErrorHighLevel.MISSING_CERTIFICATE_FILE_IN_LIST);
            }
            if (!businessService.initialize(certificateBytes.toByteArray(), appName)) {
                throw new LowLevelException("initialize");
            }
            networkService = new TaNetworkClient(serverAddress, pins, network);
            configurationData = new ConfigurationData(appName, serverAddress, certificate, supportedPin, pins);

            CodeErrorHighLevel code = seaService.getCurrentStatus() ? CodeErrorHighLevel.OK
                    : CodeErrorHighLevel.ERROR_ACTIVATION_REQUIRED;
            response.setSdkReturnCode(code.getValue());
            response.setSdkReturnLabel(code.getTag());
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
        } catch (Exception ex) {
            response.setSdkReturnCode(CodeErrorHighLevel.ERROR_TECHNICAL.getValue());
            response.setSdkReturnLabel(CodeErrorHighLevel.ERROR_TECHNICAL.getTag());
            diagParam += " - Error: " + ex.getMessage();
        } finally {
            businessService.endRequest(session);
        }
        DiagtoolReporter.reportInfo(response.getSdkReturnCode(), response.getSdkReturnLabel(),
                Command.CHECK_SDK.getName(), "TA_SDK");
        DiagtoolReporter.endStack(idStack, result, response.getSdkReturnCode() + "/" + response.getSdkReturnLabel() + diagParam);
        return response;
    }

    /**
     * Reports an event of the enrolment (e.g. CANCELLATION_ENROL) with the response it came with.
     */
    public final void onEvent(String event, Object data, SdkCommonResponse response) {
        DiagtoolReporter.reportInfo(response.getSdkReturnCode(), response.getSdkReturnLabel(), event, "TA_SDK");
    }

    /**
     * Ends the installation: tells the server (notifyServer) and/or removes the secrets of the current profile
     * (wipeData). The caller holds the session lock.
     */
    public final SdkCommonResponse finish(boolean wipeData, boolean notifyServer) {
        SdkCommonResponse response = new SdkCommonResponse();
        String source = "TA_SDK";
        try {
            String seaId = seaService.getSeaId();
            if (notifyServer) {
                if (seaId == null) {
                    throw new LowLevelException("getCurrentIdentifier");
                }
                UninstallSecretsActionRequestObject requestObject = new UninstallSecretsActionRequestObject();
                requestObject.setSeaId(seaId);
                requestObject.setSeaTerminalInformation(terminalInformation());
                UninstallSecretsActionRequest request = new UninstallSecretsActionRequest();
                request.setUninstallSecretsAction(requestObject);
                check(post(networkService.getApi().uninstallSecretsAction(request))
                        .getResponse(), "uninstallSecretsAction");
            }
            if (wipeData && seaId != null && !seaService.uninstallSecrets()) {
                throw new LowLevelException("uninstallSecrets");
            }
            response.setSdkReturnCode(CodeErrorHighLevel.OK.getValue());
            response.setSdkReturnLabel(CodeErrorHighLevel.OK.getTag());
        } catch (ProfileException pe) {
            response.setSdkReturnCode(CodeErrorHighLevel.ERROR_SDK_INTEGRITY.getValue());
            response.setSdkReturnLabel(pe.getDetail());
        } catch (HighLevelException hle) {
            response.setSdkReturnCode(hle.getCodeError().getValue());
            response.setSdkReturnLabel(hle.getCodeError().getTag());
        } catch (ServerException se) {
            source = "TA_SERVER";
            setServerError(response, se);
        } catch (Exception ex) {
            response.setSdkReturnCode(CodeErrorHighLevel.ERROR_TECHNICAL.getValue());
            response.setSdkReturnLabel(CodeErrorHighLevel.ERROR_TECHNICAL.getTag());
        }
        DiagtoolReporter.reportInfo(response.getSdkReturnCode(), response.getSdkReturnLabel(),
                Command.UNINSTALL_SECRETS.getName(), source);
        return response;
    }

    public final SdkCommonResponse deactivate(boolean wipeData, boolean notifyServer) {
        int idStack = DiagtoolReporter.startStack("DEACTIVATE", "HLTA");
        SdkCommonResponse response = new SdkCommonResponse();
        UUID session = null;
        try {
            session = businessService.beginAvailabilityCheck(Command.DEACTIVATE);
            response = finish(wipeData, notifyServer);
        } catch (HighLevelCodeException hle) {
            response.setSdkReturnCode(hle.getErrorCode().getValue());
            response.setSdkReturnLabel(hle.getErrorCode().getTag());
        } catch (ProfileException pe) {
            response.setSdkReturnCode(CodeErrorHighLevel.ERROR_SDK_INTEGRITY.getValue());
            response.setSdkReturnLabel(pe.getDetail());
        } catch (SeaException seaEx) {
            response.setSdkReturnCode(CodeErrorHighLevel.CHECK_SDK_REQUIRED.getValue());
            response.setSdkReturnLabel(CodeErrorHighLevel.CHECK_SDK_REQUIRED.getTag());
        } finally {
            businessService.endRequest(session);
        }
        DiagtoolReporter.endStack(idStack, CodeErrorHighLevel.OK.getValue().equals(response.getSdkReturnCode()),
                response.getSdkReturnCode() + "/" + response.getSdkReturnLabel());
        return response;
    }

    /**
     * The profiles of the installation known by the server (getProfilListAction).
     */
    public final SdkCommonResponse getProfiles(List<? extends SdkRequest> parameters) {
        return call(Command.GET_PROFILES, parameters);
    }

    /**
     * Notifies the server: type UPDATE_PUSH_ID or OOBMI_OK, with its detail (notifyAction).
     */
    public final SdkCommonResponse notify(List<? extends SdkRequest> parameters) {
        return call(Command.NOTIFY, parameters);
    }

    /**
     * Gives the requested "seaId" and "terminalName" (getTerminalNameAction), and the terminal information.
     */
    public final SdkCommonResponse retrieveSSEInfo(List<? extends SdkRequest> parameters) {
        return call(Command.RETRIEVE_SSE_INFO, parameters);
    }

    /**
     * Renames the terminal: "terminalName" (setTerminalNameAction).
     */
    public final SdkCommonResponse updateSSEInfo(List<? extends SdkRequest> parameters) {
        return call(Command.UPDATE_SSE_INFO, parameters);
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
            switch (command) {
                case GET_PROFILES:
                    sendGetProfiles(response);
                    break;
                case NOTIFY:
                    sendNotify(parameters);
                    break;
                case RETRIEVE_SSE_INFO:
                    retrieve(parameters, response);
                    break;
                default: // UPDATE_SSE_INFO
                    sendTerminalName(parameters);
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
            setServerError(response, se);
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

    private void sendGetProfiles(SdkCommonResponse response) throws Exception {
        GetProfilListRequestObject requestObject = new GetProfilListRequestObject();
        requestObject.setSeaId(seaService.getSeaId());
        requestObject.setSeaIdList(seaService.getIdentifiers());
        requestObject.setSeaTerminalInformation(terminalInformation());
        GetProfilListAction request = new GetProfilListAction();
        request.setGetProfilListAction(requestObject);
        GetProfilListResponseObject responseObject = post(networkService.getApi().getProfileListAction(request))
                .getResponse();
        check(responseObject, "getProfilListAction");
        ArrayList<SdkProfile> profiles = new ArrayList<SdkProfile>();
        if (responseObject.getSeaProfilList() != null) {
            for (SEAProfil seaProfil : responseObject.getSeaProfilList()) {
                SdkProfile profile = new SdkProfile();
                profile.setAlias(seaProfil.getAlias());
                profile.setDeviceName(seaProfil.getDeviceName());
                profile.setNbPendingTrs(seaProfil.getNbPendingTrs());
                profile.setProfileName(seaProfil.getProfilName());
                profile.setSeaId(seaProfil.getSeaId());
                profile.setStatus(seaProfil.getStatus());
                profile.setSdkMetaContextList(toSdkMetaContextList(seaProfil.getSeaMetaContextList()));
                profiles.add(profile);
            }
        }
        response.setSdkProfileList(profiles);
    }

    private void sendNotify(List<? extends SdkRequest> parameters) throws Exception {
        String type = value(parameters, "type");
        if (type == null) {
            throw new HighLevelException(CodeErrorHighLevel.INVALID_PARAM);
        }
        NotifyActionRequestObject requestObject = new NotifyActionRequestObject();
        requestObject.setType(type);
        requestObject.setDetail(value(parameters, "detail"));
        requestObject.setSeaId(currentSeaId());
        requestObject.setSeaTerminalInformation(terminalInformation());
        NotifyActionRequest request = new NotifyActionRequest();
        request.setNotifyAction(requestObject);
        check(post(networkService.getApi().notifyAction(request)).getResponse(), "notifyAction");
    }

    private void retrieve(List<? extends SdkRequest> parameters, SdkCommonResponse response) throws Exception {
        SEATerminalInformation seaTerminalInformation = terminalInformation();
        response.setSeaTerminalInformation(new SdkTerminalInformation(seaTerminalInformation));
        String seaId = seaService.getSeaId();
        if (seaId == null) {
            throw new HighLevelException(CodeErrorHighLevel.ERROR_ACTIVATION_REQUIRED);
        }
        List<SdkDataResponse> dataResponseList = new ArrayList<SdkDataResponse>();
        if (asked(parameters, "seaId")) {
            SdkDataResponse dataResponse = new SdkDataResponse();
            dataResponse.setKey("seaId");
            dataResponse.setValue(seaId);
            dataResponseList.add(dataResponse);
        }
        if (asked(parameters, "terminalName")) {
            GetTerminalNameActionRequestObject requestObject = new GetTerminalNameActionRequestObject();
            requestObject.setSeaId(seaId);
            requestObject.setSeaTerminalInformation(seaTerminalInformation);
            GetTerminalNameActionRequest request = new GetTerminalNameActionRequest();
            request.setGetTerminalNameAction(requestObject);
            GetTerminalNameActionResponseObject responseObject = post(networkService.getApi()
                    .getTerminalNameAction(request)).getResponse();
            check(responseObject, "getTerminalNameAction");
            SdkDataResponse dataResponse = new SdkDataResponse();
            dataResponse.setKey("terminalName");
            dataResponse.setValue(responseObject.getTerminalName());
            dataResponseList.add(dataResponse);
        }
        response.setSdkDataResponseList(dataResponseList);
    }

    private void sendTerminalName(List<? extends SdkRequest> parameters) throws Exception {
        String terminalName = value(parameters, "terminalName");
        if (terminalName == null) {
            throw new HighLevelException(CodeErrorHighLevel.INVALID_PARAM);
        }
        SetTerminalNameActionRequestObject requestObject = new SetTerminalNameActionRequestObject();
        requestObject.setTerminalName(terminalName);
        requestObject.setSeaId(currentSeaId());
        requestObject.setSeaTerminalInformation(terminalInformation());
        SetTerminalNameActionRequest request = new SetTerminalNameActionRequest();
        request.setSetTerminalNameAction(requestObject);
        check(post(networkService.getApi().setTerminalNameAction(request)).getResponse(),
                "setTerminalNameAction");
    }
}
