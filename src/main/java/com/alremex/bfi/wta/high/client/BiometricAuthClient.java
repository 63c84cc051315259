/*
 * Exposes biometric operations (availability check, registration start, registration,
 * authentication start and adding a biometry) and routes each one by its "type" parameter to
 * either the fingerprint handler or the FIDO manager, both created in the constructor. Every
 * public operation follows the same sequence: open a diagnostic stack, open a request session
 * through the inherited businessService, scan the parameter list by key, validate, dispatch, turn
 * any caught exception into a return code and label on the response, close the session in finally,
 * then report and close the stack. The FIDO calls are ordered by the label that checkAvailability
 * returns: initRegister needs OK_NOT_REGISTERED, register needs OK_ALREADY_INITIALIZED, and
 * initAuthentication needs OK_ALREADY_REGISTERED. The configuration and network setters only reach
 * the fingerprint handler.
 */
package com.alremex.bfi.wta.high.client;

import android.content.Context;

import com.alremex.bfi.sea.authentication.SeaAuthFacade;
import com.alremex.bfi.sea.core.authentication.exception.SeaException;
import com.alremex.bfi.wta.protocol.codeError.CodeErrorHighLevel;
import com.alremex.bfi.wta.protocol.common.ConfigurationData;
import com.alremex.bfi.wta.protocol.common.SdkCommonResponse;
import com.alremex.bfi.wta.protocol.common.SdkDataRequest;
import com.alremex.bfi.wta.protocol.common.SdkFidoRequest;
import com.alremex.bfi.wta.protocol.common.SdkRequest;
import com.alremex.bfi.wta.protocol.exceptions.HighLevelException;
import com.alremex.bfi.wta.protocol.network.TaNetworkClient;
import com.alremex.a.a.diag.DiagtoolReporter;
import com.ta.android.command.FidoManager;
import com.ta.android.diagnostics.Command;
import com.ta.android.fido.SesameAuthFacade;
import com.ta.android.error.HighLevelCodeException;
import com.ta.android.error.ProfileException;
import com.ta.android.network.NetworkClient;
import com.ta.android.protocol.IFidoBiometryCallback;
import com.ta.android.protocol.IFidoCallback;

import java.util.List;
import java.util.UUID;

/**
 * Biometric Authentication SDK client implementation.
 */
public final class BiometricAuthClient extends ClientBase {

    /**
     * Fingerprint SDK Handler.
     */
    private FingerprintSdkHandler fingerprint;
    /**
     * Fido Manager.
     */
    private FidoManager fido;

    /**
     * Constructor.
     *
     * @param seaAuthentication  the sea authentication facade
     * @param context            the context
     * @param sesameAuthService  the sesame authentication facade
     * @param network            the network client
     */
    public BiometricAuthClient(final SeaAuthFacade seaAuthentication,
                               final Context context,
                               final SesameAuthFacade sesameAuthService,
                               final NetworkClient network) {
        // The superclass, the fingerprint handler and the FIDO manager all receive the same sesame
        // facade; only the FIDO manager receives the network client.
        super(seaAuthentication, context, sesameAuthService);
        fingerprint = new FingerprintSdkHandler(seaAuthentication, context, sesameAuthService);
        fido = new FidoManager(sesameAuthService, network);
    }

    /**
     * Method to know if Biometric Authentication SDK is available.
     * Mandatory params: "type", value : "fingerprint" or "STFido";
     *
     * @param parameters List of parameters {@link SdkRequest}
     * @return the SDK common response {@link SdkCommonResponse}
     */
    public final SdkCommonResponse isAvailable(final List<? extends SdkRequest> parameters) {
        // The stack ID returned here must be handed back to endStack at the end; the four caught
        // exception types all fall through to that closing call.
        final int diagToolID = DiagtoolReporter.startStack(
                "IS_AF_AVAILABLE", "HLTA"
        );
        // Starts as an empty response, so a validation failure thrown before any handler returns
        // writes its code and label into this default object.
        SdkCommonResponse ret = new SdkCommonResponse();
        boolean returnStatus = true;
        String errorInfo = "";
        // Stays null if beginAvailabilityCheck throws, and the finally block still passes it to
        // endRequest.
        UUID session = null;
        String type = null;
        try {
            // The session opens before the parameters are parsed, so invalid input still produces
            // a matching begin and end.
            session = businessService.beginAvailabilityCheck(Command.IS_AF_AVAILABLE);
            if (parameters != null) {
                // Entries with a null key are skipped and unknown keys are ignored; with duplicate
                // keys the last one wins, e.g. [type=fingerprint, type=STFido] dispatches to
                // STFido.
                for (SdkRequest param : parameters) {
                    if (param.getKey() != null) {
                        switch (param.getKey()) {
                            case "type":
                                // Only an SdkDataRequest is accepted for "type"; any other request
                                // class fails with INVALID_PARAM_INVALID_TYPE. A null value passes
                                // here and is caught by the null check below.
                                if (param instanceof SdkDataRequest) {
                                    type = ((SdkDataRequest) param).getValue();
                                } else {
                                    throw new HighLevelException(CodeErrorHighLevel.INVALID_PARAM_INVALID_TYPE);
                                }
                                break;

                            default:
                                break;
                        }
                    }
                }

                // Covers both a list with no "type" key and a "type" entry whose value is null.
                if (type == null) {
                    throw new HighLevelException(CodeErrorHighLevel.INVALID_PARAM_MISSING_TYPE);
                }

                // The String switch is case-sensitive, so "Fingerprint" or an empty string falls
                // to default and yields INVALID_PARAM_UNKNOWN_TYPE.
                switch (type) {
                    case "fingerprint":
                        // The handler's response is returned as is; its label (for example
                        // OK_NOT_REGISTERED) is the state that the other methods test before
                        // acting.
                        ret = fingerprint.isFingerprintAvailable();
                        break;

                    case "STFido":
                        ret = fido.checkAvailability();
                        break;

                    default:
                        throw new HighLevelException(CodeErrorHighLevel.INVALID_PARAM_UNKNOWN_TYPE);
                }

            } else {
                // Only a null list reaches this branch; an empty list passes the loop and fails
                // the type check with INVALID_PARAM_MISSING_TYPE instead.
                throw new HighLevelException(CodeErrorHighLevel.INVALID_PARAM_MISSING_LIST);
            }
        } catch (HighLevelCodeException ex) {

            // The exception carries its own error code; errorInfo stays empty, so the diagnostic
            // message holds only code and label.
            ret.setSdkReturnCode(ex.getErrorCode().getValue());
            ret.setSdkReturnLabel(ex.getErrorCode().getTag());
            returnStatus = false;
        } catch (HighLevelException ex) {
            // Every validation failure thrown above ends up here; the error's name is also
            // appended to the diagnostic message.
            ret.setSdkReturnCode(ex.getCodeError().getValue());
            ret.setSdkReturnLabel(ex.getCodeError().getTag());
            errorInfo = " - High Error: " + ex.getCodeError();
            returnStatus = false;
        } catch (ProfileException ex) {
            // The code is the fixed integrity error, but the label comes from the exception
            // detail, so it need not match any CodeErrorHighLevel tag.
            ret.setSdkReturnCode(CodeErrorHighLevel.ERROR_SDK_INTEGRITY.getValue());
            ret.setSdkReturnLabel(ex.getDetail());
            returnStatus = false;
        } catch (SeaException ignored) {
            // All SeaExceptions collapse to CHECK_SDK_REQUIRED, and the exception itself is
            // discarded.
            ret.setSdkReturnCode(CodeErrorHighLevel.CHECK_SDK_REQUIRED.getValue());
            ret.setSdkReturnLabel(CodeErrorHighLevel.CHECK_SDK_REQUIRED.getTag());
            returnStatus = false;
        } finally {
            // Runs on success, on the handled failures and on any exception that escapes, so every
            // begun session is passed to endRequest.
            businessService.endRequest(session);
        }

        // Reports the final code and label, whether they came from the handler or from a catch
        // block; the source here is always "TA_SDK".
        DiagtoolReporter.reportInfo(ret.getSdkReturnCode(),
                ret.getSdkReturnLabel(),
                Command.IS_AF_AVAILABLE.getName(),
                "TA_SDK");
        // Message format is code + "/" + label, plus " - High Error: <name>" only after a
        // HighLevelException; for code 5 and label "TAG" with no such exception it is "5/TAG".
        DiagtoolReporter.endStack(diagToolID, returnStatus, ret.getSdkReturnCode() + "/" + ret.getSdkReturnLabel() + errorInfo);
        return ret;
    }

    /**
     * This method set configuration data.
     *
     * @param configData configuration data
     */
    public final void setConfiguration(final ConfigurationData configData) {
        // set the configuration data
        fingerprint.setConfigurationData(configData);
    }

    /**
     * This method set the Network services params.
     *
     * @param taNetClient network params
     */
    public final void setNetworkParams(final TaNetworkClient taNetClient) {
        // Only the fingerprint handler takes these network parameters; the FIDO manager keeps the
        // NetworkClient it was given in the constructor.
        fingerprint.setNetworkService(taNetClient);
    }


    /**
     * Method to init Biometry registration.
     * Mandatory params: "type", value : "fingerprint" or "STFido";
     *                   "callbacks", value: callbacks (for "STFido").
     *
     * @param parameters List of parameters {@link SdkRequest}
     * @return the SDK common response {@link SdkCommonResponse}
     */
    public final SdkCommonResponse initRegister(final List<? extends SdkRequest> parameters) {
        String type = null;
        // Kept as a plain Object until dispatch; it is cast to IFidoCallback only in the STFido
        // branch, and the fingerprint branch never reads it.
        Object callbacks = null;
        final int diagToolID = DiagtoolReporter.startStack(
                "INIT_REGISTER_AF", "HLTA"
        );
        SdkCommonResponse ret = new SdkCommonResponse();
        boolean returnStatus = true;
        // Replaced by the handler's getSource only when an init call actually runs; validation
        // errors and rejected states report "TA_SDK".
        String source = "TA_SDK";
        String errorInfo = "";
        UUID session = null;
        try {
            session = businessService.beginAvailabilityCheck(Command.INIT_REGISTER_AF);
            if (parameters != null) {
                for (SdkRequest param : parameters) {
                    if (param.getKey() != null) {
                        switch (param.getKey()) {
                            case "type":
                                if (param instanceof SdkDataRequest) {
                                    type = ((SdkDataRequest) param).getValue();
                                } else {
                                    throw new HighLevelException(CodeErrorHighLevel.INVALID_PARAM_INVALID_TYPE);
                                }
                                break;

                            case "callbacks":
                                // Here "callbacks" must arrive as an SdkFidoRequest, whereas
                                // initAuthentication and addBiometry accept the value from any
                                // request class.
                                if (param instanceof SdkFidoRequest) {
                                    callbacks = param.getValue();
                                } else {
                                    throw new HighLevelException(CodeErrorHighLevel.INVALID_PARAM_INVALID_TYPE);
                                }
                                break;

                            default:
                                break;
                        }
                    }
                }

                if (type == null) {
                    throw new HighLevelException(CodeErrorHighLevel.INVALID_PARAM_MISSING_TYPE);
                }

                switch (type) {
                    case "fingerprint":
                        ret = fingerprint.isFingerprintAvailable();
                        // Only the OK_NOT_REGISTERED state proceeds to init.
                        // OK_ALREADY_INITIALIZED and OK_ALREADY_REGISTERED throw the matching
                        // AF_03 error, whose code and label the catch writes onto this
                        // availability response. Any other label is left in place and returned to
                        // the caller as the result.
                        if (!CodeErrorHighLevel.OK_NOT_REGISTERED.getTag().equals(ret.getSdkReturnLabel())) {
                            if (CodeErrorHighLevel.OK_ALREADY_INITIALIZED.getTag().equals(ret.getSdkReturnLabel())) {
                                throw new HighLevelException(CodeErrorHighLevel.AF_03_ALREADY_INITIALIZED);

                            } else if (CodeErrorHighLevel.OK_ALREADY_REGISTERED.getTag().equals(ret.getSdkReturnLabel())) {
                                throw new HighLevelException(CodeErrorHighLevel.AF_03_ALREADY_REGISTERED);
                            }
                            // Marks the diagnostic stack as failed without an exception, so
                            // errorInfo stays empty and the caller sees the availability check's
                            // own code and label.
                            returnStatus = false;
                        } else {
                            ret = fingerprint.initRegisterFingerprint();
                            source = fingerprint.getSource();
                        }
                        break;

                    case "STFido":
                        // Checked before querying FIDO, so a missing callback fails without any
                        // availability call.
                        if (callbacks == null) {
                            throw new HighLevelException(CodeErrorHighLevel.INVALID_PARAM_MISSING_CALLBACKS);
                        }
                        // The same three-way state gate as the fingerprint branch, applied to the
                        // FIDO availability label.
                        ret = fido.checkAvailability();
                        if (!CodeErrorHighLevel.OK_NOT_REGISTERED.getTag().equals(ret.getSdkReturnLabel())) {
                            if (CodeErrorHighLevel.OK_ALREADY_INITIALIZED.getTag().equals(ret.getSdkReturnLabel())) {
                                throw new HighLevelException(CodeErrorHighLevel.AF_03_ALREADY_INITIALIZED);

                            } else if (CodeErrorHighLevel.OK_ALREADY_REGISTERED.getTag().equals(ret.getSdkReturnLabel())) {
                                throw new HighLevelException(CodeErrorHighLevel.AF_03_ALREADY_REGISTERED);
                            }
                            returnStatus = false;
                        } else {
                            // The fingerprint branch runs initRegisterFingerprint with no
                            // callback, whereas here the callback from the parameter list is
                            // handed to the FIDO manager.
                            ret = fido.initRegistration((IFidoCallback) callbacks);
                            source = fido.getSource();
                        }
                        break;

                    default:
                        throw new HighLevelException(CodeErrorHighLevel.INVALID_PARAM_UNKNOWN_TYPE);
                }

            } else {
                throw new HighLevelException(CodeErrorHighLevel.INVALID_PARAM_MISSING_LIST);
            }

        } catch (HighLevelCodeException ex) {
            ret.setSdkReturnCode(ex.getErrorCode().getValue());
            ret.setSdkReturnLabel(ex.getErrorCode().getTag());
            returnStatus = false;
        } catch (HighLevelException ex) {
            ret.setSdkReturnCode(ex.getCodeError().getValue());
            ret.setSdkReturnLabel(ex.getCodeError().getTag());
            errorInfo = " - High Error: " + ex.getCodeError();
            returnStatus = false;
        } catch (ProfileException ex) {
            ret.setSdkReturnCode(CodeErrorHighLevel.ERROR_SDK_INTEGRITY.getValue());
            ret.setSdkReturnLabel(ex.getDetail());
            returnStatus = false;
        } catch (SeaException ignored) {
            ret.setSdkReturnCode(CodeErrorHighLevel.CHECK_SDK_REQUIRED.getValue());
            ret.setSdkReturnLabel(CodeErrorHighLevel.CHECK_SDK_REQUIRED.getTag());
            returnStatus = false;
        } finally {
            businessService.endRequest(session);
        }

        DiagtoolReporter.reportInfo(ret.getSdkReturnCode(),
                ret.getSdkReturnLabel(),
                Command.INIT_REGISTER_AF.getName(),
                source);
        DiagtoolReporter.endStack(diagToolID,
                returnStatus,
                ret.getSdkReturnCode() + "/" + ret.getSdkReturnLabel() + errorInfo
        );
        return ret;
    }

    /**
     * Method to launch Biometry registration.
     * Mandatory params: "type", value : "fingerprint" or "STFido".
     *
     * @param parameters List of parameters {@link SdkRequest}
     * @return the SDK common response {@link SdkCommonResponse}
     */
    public final SdkCommonResponse register(final List<? extends SdkRequest> parameters) {
        // register takes only "type"; any "callbacks" entry in the list is ignored by the default
        // case.
        String type = null;
        final int diagToolID = DiagtoolReporter.startStack(
                "REGISTER_AF", "HLTA"
        );
        SdkCommonResponse ret = new SdkCommonResponse();
        boolean returnStatus = true;
        String errorInfo = "";
        UUID session = null;
        try {
            session = businessService.beginAvailabilityCheck(Command.REGISTER_AF);
            if (parameters != null) {
                for (SdkRequest param : parameters) {
                    if (param.getKey() != null) {
                        switch (param.getKey()) {
                            case "type":
                                if (param instanceof SdkDataRequest) {
                                    type = ((SdkDataRequest) param).getValue();
                                } else {
                                    throw new HighLevelException(CodeErrorHighLevel.INVALID_PARAM_INVALID_TYPE);
                                }
                                break;

                            default:
                                break;
                        }
                    }
                }

                if (type == null) {
                    throw new HighLevelException(CodeErrorHighLevel.INVALID_PARAM_MISSING_TYPE);
                }

                switch (type) {
                    case "fingerprint":
                        // The fingerprint path calls registerFingerprint directly, with no
                        // availability gate in this method, unlike the STFido path below.
                        ret = fingerprint.registerFingerprint();
                        break;
                    case "STFido":
                        ret = fido.checkAvailability();
                        // Registration requires OK_ALREADY_INITIALIZED, the state that
                        // initRegister's own gate rejects; OK_NOT_REGISTERED maps to
                        // AF_03_NOT_INITIALIZED, so callers must run initRegister first.
                        if (!CodeErrorHighLevel.OK_ALREADY_INITIALIZED.getTag().equals(ret.getSdkReturnLabel())) {
                            if (CodeErrorHighLevel.OK_NOT_REGISTERED.getTag().equals(ret.getSdkReturnLabel())) {
                                throw new HighLevelException(CodeErrorHighLevel.AF_03_NOT_INITIALIZED);

                            } else if (CodeErrorHighLevel.OK_ALREADY_REGISTERED.getTag().equals(ret.getSdkReturnLabel())) {
                                throw new HighLevelException(CodeErrorHighLevel.AF_03_ALREADY_REGISTERED);
                            }
                            // Any label other than the three known states is returned unchanged
                            // with a failed diagnostic status.
                            returnStatus = false;
                        } else {
                            ret = fido.registerFido();
                        }
                        break;

                    default:
                        throw new HighLevelException(CodeErrorHighLevel.INVALID_PARAM_UNKNOWN_TYPE);
                }

            } else {
                throw new HighLevelException(CodeErrorHighLevel.INVALID_PARAM_MISSING_LIST);
            }

        } catch (HighLevelCodeException ex) {
            ret.setSdkReturnCode(ex.getErrorCode().getValue());
            ret.setSdkReturnLabel(ex.getErrorCode().getTag());
            returnStatus = false;
        } catch (HighLevelException ex) {
            ret.setSdkReturnCode(ex.getCodeError().getValue());
            ret.setSdkReturnLabel(ex.getCodeError().getTag());
            errorInfo = " - High Error: " + ex.getCodeError();
            returnStatus = false;
        } catch (ProfileException ex) {
            ret.setSdkReturnCode(CodeErrorHighLevel.ERROR_SDK_INTEGRITY.getValue());
            ret.setSdkReturnLabel(ex.getDetail());
            returnStatus = false;
        } catch (SeaException ignored) {
            ret.setSdkReturnCode(CodeErrorHighLevel.CHECK_SDK_REQUIRED.getValue());
            ret.setSdkReturnLabel(CodeErrorHighLevel.CHECK_SDK_REQUIRED.getTag());
            returnStatus = false;
        } finally {
            businessService.endRequest(session);
        }

        // The source is fixed to "TA_SDK" even when a handler did the work, unlike initRegister
        // and initAuthentication.
        DiagtoolReporter.reportInfo(ret.getSdkReturnCode(),
                ret.getSdkReturnLabel(),
                Command.REGISTER_AF.getName(),
                "TA_SDK");
        DiagtoolReporter.endStack(diagToolID, returnStatus, ret.getSdkReturnCode() + "/" + ret.getSdkReturnLabel() + errorInfo);
        return ret;
    }

    /**
     * Method to init Biometry authentication.
     * Mandatory params: "type", value : "fingerprint" or "STFido";
     *                   "callbacks", value: callbacks.
     * Optional params: "transactionId", value : transactionId.
     *
     * @param parameters List of parameters {@link SdkRequest}
     * @return the SDK common response {@link SdkCommonResponse}
     */
    public final SdkCommonResponse initAuthentication(final List<? extends SdkRequest> parameters) {
        String type = null;
        Object callbacks = null;
        // Optional; if absent it stays null and is passed as null to whichever handler runs.
        String transaction = null;
        final int diagToolID = DiagtoolReporter.startStack(
                "INIT_AUTHENTICATION", "HLTA"
        );
        SdkCommonResponse ret = new SdkCommonResponse();
        boolean returnStatus = true;
        String source = "TA_SDK";
        String errorInfo = "";
        UUID session = null;
        try {
            session = businessService.beginAvailabilityCheck(Command.INIT_AUTHENTICATION);
            if (parameters != null) {
                for (SdkRequest param : parameters) {
                    if (param.getKey() != null) {
                        switch (param.getKey()) {
                            case "type":
                                if (param instanceof SdkDataRequest) {
                                    SdkDataRequest req = (SdkDataRequest) param;
                                    // Unlike the other methods, an empty "type" is rejected here
                                    // at parse time as INVALID_PARAM_MISSING_TYPE instead of
                                    // reaching the switch as an unknown type.
                                    if (req.getValue() == null || req.getValue().isEmpty()) {
                                        throw new HighLevelException(CodeErrorHighLevel.INVALID_PARAM_MISSING_TYPE);
                                    }
                                    type = req.getValue();
                                } else {
                                    throw new HighLevelException(CodeErrorHighLevel.INVALID_PARAM_INVALID_TYPE);
                                }
                                break;

                            case "callbacks":
                                // Taken from any request class; whether it fits the chosen type is
                                // checked only after dispatch, with instanceof.
                                callbacks = param.getValue();
                                break;

                            case "transactionId":
                                if (param instanceof SdkDataRequest) {
                                    SdkDataRequest req = (SdkDataRequest) param;
                                    // A null transaction value is rejected, but an empty string is
                                    // accepted and passed on.
                                    if (req.getValue() == null) {
                                        throw new HighLevelException(CodeErrorHighLevel.INVALID_PARAM_MISSING_TRANSACTION_ID);
                                    }
                                    transaction = req.getValue();
                                } else {
                                    throw new HighLevelException(CodeErrorHighLevel.INVALID_PARAM_INVALID_TRANSACTION_ID);
                                }
                                break;

                            default:
                                break;
                        }
                    }
                }

                if (type == null) {
                    throw new HighLevelException(CodeErrorHighLevel.INVALID_PARAM_MISSING_TYPE);
                }

                // Checked before the type switch, so type "foo" with no callbacks reports
                // INVALID_PARAM_MISSING_CALLBACKS, not INVALID_PARAM_UNKNOWN_TYPE.
                if (callbacks == null) {
                    throw new HighLevelException(CodeErrorHighLevel.INVALID_PARAM_MISSING_CALLBACKS);
                }

                switch (type) {
                    case "fingerprint":
                        // A callback meant for FIDO, or any other object, fails this test and
                        // yields INVALID_PARAM_INVALID_CALLBACKS.
                        if (callbacks instanceof IFingerprintCallback) {
                            ret = fingerprint.initAuthentication((IFingerprintCallback) callbacks, transaction);
                            source = fingerprint.getSource();
                        } else {
                            throw new HighLevelException(CodeErrorHighLevel.INVALID_PARAM_INVALID_CALLBACKS);
                        }
                        break;

                    case "STFido":
                        if (callbacks instanceof IFidoCallback) {
                            ret = fido.checkAvailability();
                            // Authentication needs OK_ALREADY_REGISTERED. Both the
                            // initialized-but-not-registered state and the not-registered state
                            // map to AF_03_NOT_REGISTERED.
                            if (CodeErrorHighLevel.OK_ALREADY_INITIALIZED.getTag().equals(ret.getSdkReturnLabel())
                                    || CodeErrorHighLevel.OK_NOT_REGISTERED.getTag().equals(ret.getSdkReturnLabel())) {
                                throw new HighLevelException(CodeErrorHighLevel.AF_03_NOT_REGISTERED);

                            } else if (!CodeErrorHighLevel.OK_ALREADY_REGISTERED.getTag().equals(ret.getSdkReturnLabel())) {
                                // An unexpected label leaves the availability response as the
                                // result with a failed status; the break skips the authentication
                                // call.
                                returnStatus = false;
                                break;
                            }
                            // Argument order is transaction then callback, the reverse of the
                            // fingerprint handler's call.
                            ret = fido.initAuthentication(transaction, (IFidoCallback) callbacks);
                            source = fido.getSource();
                        } else {
                            throw new HighLevelException(CodeErrorHighLevel.INVALID_PARAM_INVALID_CALLBACKS);
                        }
                        break;

                    default:
                        throw new HighLevelException(CodeErrorHighLevel.INVALID_PARAM_UNKNOWN_TYPE);
                }

            } else {
                throw new HighLevelException(CodeErrorHighLevel.INVALID_PARAM_MISSING_LIST);
            }

        } catch (HighLevelCodeException ex) {
            ret.setSdkReturnCode(ex.getErrorCode().getValue());
            ret.setSdkReturnLabel(ex.getErrorCode().getTag());
            returnStatus = false;
        } catch (HighLevelException ex) {
            ret.setSdkReturnCode(ex.getCodeError().getValue());
            ret.setSdkReturnLabel(ex.getCodeError().getTag());
            errorInfo = " - High Error: " + ex.getCodeError();
            returnStatus = false;
        } catch (ProfileException ex) {
            ret.setSdkReturnCode(CodeErrorHighLevel.ERROR_SDK_INTEGRITY.getValue());
            ret.setSdkReturnLabel(ex.getDetail());
            returnStatus = false;
        } catch (SeaException ignored) {
            ret.setSdkReturnCode(CodeErrorHighLevel.CHECK_SDK_REQUIRED.getValue());
            ret.setSdkReturnLabel(CodeErrorHighLevel.CHECK_SDK_REQUIRED.getTag());
            returnStatus = false;
        } finally {
            businessService.endRequest(session);
        }

        DiagtoolReporter.reportInfo(ret.getSdkReturnCode(),
                ret.getSdkReturnLabel(),
                Command.INIT_AUTHENTICATION.getName(),
                source);
        DiagtoolReporter.endStack(diagToolID, returnStatus, ret.getSdkReturnCode() + "/" + ret.getSdkReturnLabel() + errorInfo);
        return ret;
    }

    /**
     * Method to add biometry (only FIDO).
     * Mandatory params: "type", value : "STFido";
     *                   "callbacks", value: callbacks.
     *
     * @param parameters List of parameters {@link SdkRequest}
     * @return the SDK common response {@link SdkCommonResponse}
     */
    public final SdkCommonResponse addBiometry(final List<? extends SdkRequest> parameters) {
        String type = null;
        Object callbacks = null;
        final int diagToolID = DiagtoolReporter.startStack(
                "ADD_BIOMETRY", "HLTA"
        );
        SdkCommonResponse ret = new SdkCommonResponse();
        boolean returnStatus = true;
        String errorInfo = "";
        UUID session = null;
        try {
            session = businessService.beginAvailabilityCheck(Command.ADD_BIOMETRY);
            if (parameters != null) {
                for (SdkRequest param : parameters) {
                    if (param.getKey() != null) {
                        switch (param.getKey()) {
                            case "type":
                                if (param instanceof SdkDataRequest) {
                                    type = ((SdkDataRequest) param).getValue();
                                } else {
                                    throw new HighLevelException(CodeErrorHighLevel.INVALID_PARAM_INVALID_TYPE);
                                }
                                break;

                            case "callbacks":
                                // Accepted from any request class; the STFido branch later
                                // requires it to implement IFidoBiometryCallback.
                                callbacks = param.getValue();
                                break;

                            default:
                                break;
                        }
                    }
                }

                if (type == null) {
                    throw new HighLevelException(CodeErrorHighLevel.INVALID_PARAM_MISSING_TYPE);
                }

                // As in initAuthentication, this check runs before the type switch, so any type
                // without callbacks reports INVALID_PARAM_MISSING_CALLBACKS.
                if (callbacks == null) {
                    throw new HighLevelException(CodeErrorHighLevel.INVALID_PARAM_MISSING_CALLBACKS);
                }

                // Only STFido is handled; "fingerprint" falls to default and yields
                // INVALID_PARAM_UNKNOWN_TYPE.
                switch (type) {
                    case "STFido":
                        if (callbacks instanceof IFidoBiometryCallback) {
                            // No availability state gate runs here before adding the biometry,
                            // unlike the other FIDO operations.
                            ret = fido.addBiometry((IFidoBiometryCallback) callbacks);
                        } else {
                            throw new HighLevelException(CodeErrorHighLevel.INVALID_PARAM_INVALID_CALLBACKS);
                        }
                        break;

                    default:
                        throw new HighLevelException(CodeErrorHighLevel.INVALID_PARAM_UNKNOWN_TYPE);
                }

            } else {
                throw new HighLevelException(CodeErrorHighLevel.INVALID_PARAM_MISSING_LIST);
            }

        } catch (HighLevelCodeException ex) {
            ret.setSdkReturnCode(ex.getErrorCode().getValue());
            ret.setSdkReturnLabel(ex.getErrorCode().getTag());
            returnStatus = false;
        } catch (HighLevelException ex) {
            ret.setSdkReturnCode(ex.getCodeError().getValue());
            ret.setSdkReturnLabel(ex.getCodeError().getTag());
            // Unlike the other methods, the diagnostic text uses the exception message instead of
            // the error's name.
            errorInfo = " - High Error: " + ex.getMessage();
            returnStatus = false;
        } catch (ProfileException ex) {
            ret.setSdkReturnCode(CodeErrorHighLevel.ERROR_SDK_INTEGRITY.getValue());
            ret.setSdkReturnLabel(ex.getDetail());
            returnStatus = false;
        } catch (SeaException ignored) {
            ret.setSdkReturnCode(CodeErrorHighLevel.CHECK_SDK_REQUIRED.getValue());
            ret.setSdkReturnLabel(CodeErrorHighLevel.CHECK_SDK_REQUIRED.getTag());
            returnStatus = false;
        } finally {
            businessService.endRequest(session);
        }

        // The source is fixed to "TA_SDK", since this method never reads a handler's getSource.
        DiagtoolReporter.reportInfo(ret.getSdkReturnCode(),
                ret.getSdkReturnLabel(),
                Command.ADD_BIOMETRY.getName(),
                "TA_SDK");
        DiagtoolReporter.endStack(diagToolID, returnStatus, ret.getSdkReturnCode() + "/" + ret.getSdkReturnLabel() + errorInfo);
        return ret;
    }
}
