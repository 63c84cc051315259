/*
 * Runs the SDK's FIDO commands: a precondition check, adding a fingerprint to the token, starting
 * registration, starting authentication and finishing registration. Each command opens a
 * MonitorEvent and works through the inherited sesameAuthFacade and networkClient. It turns the
 * failures it expects into result codes on an SdkCommonResponse and closes the event as succeeded
 * or failed, rather than throwing. initRegistration gets a server challenge and passes it, with
 * the facet URL, to the facade; registerFido then sends client data and marks FIDO as registered
 * locally only after the server accepts. The network commands reset the shared sourceLabel field,
 * and getSource reads it.
 */
package com.ta.android.command;

import android.os.Build;

import com.alremex.bfi.sea.protocol.common.SEAClearData;
import com.alremex.bfi.sea.protocol.common.SEATerminalInformation;
import com.alremex.bfi.sea.protocol.common.SEAUserDataReturn;
import com.alremex.bfi.wta.protocol.common.SdkCommonResponse;
import com.alremex.bfi.wta.protocol.response.OOB.Objects.InitAuthenticationActionResponseObject;
import com.alremex.bfi.wta.protocol.response.OOB.Objects.InitRegisterAFActionResponseObject;
import com.alremex.bfi.wta.protocol.response.OOB.Objects.RegisterAFActionResponseObject;
import com.fido.trustdesigner.sesametouchmanager.api.sesameTouch;
import com.google.android.gms.fido.Fido;
import com.ta.android.fido.SesameAuthFacade;
import com.ta.android.fido.RegistrationState;
import com.ta.android.fido.SecurityLevel;
import com.ta.android.error3.NoProfileException;
import com.ta.android.error3.OsVersionException;
import com.ta.android.error3.PermissionDeniedException;
import com.ta.android.error3.UnavailableFeatureException;
import com.ta.android.error3.UnavailableStatusException;
import com.ta.android.error3.HardwareUnavailableException;
import com.ta.android.error3.ProfileAlreadyInitializedException;
import com.ta.android.error3.ProfileAlreadyRegisteredException;
import com.ta.android.error3.StatusException;
import com.ta.android.error.ProfileException;
import com.ta.android.error.SesameException;
import com.ta.android.error.SesameTouchException;
import com.ta.android.fido.AuthType;
import com.ta.android.network.NetworkClient;
import com.ta.android.network.NetworkAction;
import com.ta.android.network.NetworkException;
import com.ta.android.network.ServerException;
import com.ta.android.diagnostics.KeyDerivation;
import com.ta.android.diagnostics.MonitorEvent;
import com.ta.android.diagnostics.Command;
import com.ta.android.protocol.IFidoBiometryCallback;
import com.ta.android.protocol.IFidoCallback;

import java.util.ArrayList;
import java.util.List;

import static com.auth.android.ResultCode.*;

/**
 * getSource overrides AbstractCommand and returns whichever source label the most recent network
 * command left in sourceLabel.
 */
public final class FidoManager extends AbstractCommand {

    /**
     * ERROR SOURCE
     */
    private String sourceLabel = "TA_SDK";

    public FidoManager(final SesameAuthFacade sesameAuthFacade, final NetworkClient networkClient) {
        // The collaborators are handed to AbstractCommand; the methods below reach them through
        // the inherited sesameAuthFacade and networkClient fields.
        super(sesameAuthFacade, networkClient);
    }

    /**
     * Service request
     */
    private String buildFacetIdUrl() {
        // Plain string concatenation with no separator added, so the base URL and the action path
        // must already join correctly; both the registration and the authentication start send
        // this value to the facade.
        return networkClient.getService().getBaseUrl() + NetworkAction.GET_AUTHENTICATION_FIDO_FACET_ID_ACTION.getAction();
    }

    /**
     * Check if FIDO is available (Bluetooth + Sesame Touch...)
     */
    public SdkCommonResponse checkAvailability() {
        // Each stage that passes appends a short marker ("cosv", "cd", "cbp", "cbh", "cpt", "ctb")
        // to this event, so the last marker logged shows how far the checks got before one failed.
        MonitorEvent monitor = KeyDerivation.startEvent("MAN", Command.IS_FIDO_AVAILABLE);
        // Stays as the result when every check passes and the FIDO state is neither initialised
        // nor registered, meaning FIDO can still be set up; every other outcome overwrites it in a
        // catch block.
        SdkCommonResponse reply = new SdkCommonResponse(RC_00_NOT_REGISTERED);
        try {
            RegistrationState serviceState = sesameAuthFacade.getCurrentStatus();
            monitor.appendText(serviceState.name());
            // The device checks run only for a registered profile; any other profile state jumps
            // to NoProfileException and returns RC_16_NO_PROFILES.
            if (RegistrationState.REGISTERED.equals(serviceState)) {
                // Fails if system is older than Android 5.0 (API 21)
                MonitorEvent checkEvent = KeyDerivation.startEvent("MAN", Command.CHECK_OS_VERSION);
                // Logs the required level against the actual one. On API 19 the event reads
                // "21/19", the branch below throws OsVersionException(21), and the method returns
                // RC_AF_01_OS_TOO_OLD.
                checkEvent.appendText("21/" + Build.VERSION.SDK_INT);
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    checkEvent.fail();
                    throw new OsVersionException(21);
                }
                else {
                    checkEvent.succeed();
                }
                monitor.appendText("cosv");

                // Fails if the dependencies are not linked
                checkEvent = KeyDerivation.startEvent("MAN", Command.CHECK_DEPENDENCIES);
                try {
                    // Catching NoClassDefFoundError as well as ClassNotFoundException matters
                    // because resolving the class literal itself fails with NoClassDefFoundError
                    // when the library is absent from the build. This is how a missing optional
                    // dependency becomes RC_AF_01_MISSING_DEPENDENCY instead of a crash.
                    Class.forName(sesameTouch.class.getName());
                }
                catch (NoClassDefFoundError | ClassNotFoundException classNotFoundException) {
                    checkEvent.fail();
                    throw new UnavailableFeatureException("com.fido.trustdesigner.sesametouchmanager:sesametouch");
                }
                checkEvent.appendText("st");
                try {
                    Class.forName(Fido.class.getName());
                }
                catch (NoClassDefFoundError | ClassNotFoundException classNotFoundException) {
                    checkEvent.fail();
                    throw new UnavailableFeatureException("com.google.android.gms:play-services-fido");
                }
                checkEvent.appendText("gms");
                checkEvent.succeed();
                monitor.appendText("cd");

                // Fails if permission BLUETOOTH is not granted
                checkEvent = KeyDerivation.startEvent("MAN", Command.CHECK_BLUETOOTH_PERMISSION);
                // The two Bluetooth permissions are checked in order, and the first one missing is
                // the one named in the exception. Both cases return
                // RC_AF_01_PERMISSION_NOT_GRANTED.
                if (!sesameAuthFacade.checkPermission("android.permission.BLUETOOTH")) {
                    checkEvent.fail();
                    throw new PermissionDeniedException("android.permission.BLUETOOTH");
                }
                checkEvent.appendText("bl");
                if (!sesameAuthFacade.checkPermission("android.permission.BLUETOOTH_ADMIN")) {
                    checkEvent.fail();
                    throw new PermissionDeniedException("android.permission.BLUETOOTH_ADMIN");
                }
                checkEvent.appendText("bla");
                checkEvent.succeed();
                monitor.appendText("cbp");

                // Fails if Bluetooth is not available
                checkEvent = KeyDerivation.startEvent("MAN", Command.CHECK_BLUETOOTH_HARDWARE);
                // checkHardware and checkAvailability are told apart in the result. With no
                // Bluetooth hardware, HardwareUnavailableException gives RC_AF_01_NO_BLUETOOTH;
                // with the hardware present but switched off, UnavailableStatusException gives
                // RC_AF_02_BLUETOOTH_NOT_ENABLED.
                if (!sesameAuthFacade.checkHardware(AuthType.BLUETOOTH)) {
                    checkEvent.fail();
                    throw new HardwareUnavailableException(AuthType.BLUETOOTH);
                }
                checkEvent.appendText("hdw");
                if (!sesameAuthFacade.checkAvailability(AuthType.BLUETOOTH)) {
                    checkEvent.fail();
                    throw new UnavailableStatusException(AuthType.BLUETOOTH);
                }
                checkEvent.appendText("avl");
                checkEvent.succeed();
                monitor.appendText("cbh");

                // Fails if Sesame Touch is not paired
                checkEvent = KeyDerivation.startEvent("MAN", Command.CHECK_PAIRED_TOKEN);
                // The same two-step pattern is applied to the token: a failed hardware check maps
                // to RC_AF_02_TOKEN_NOT_PAIRED and a failed availability check to
                // RC_AF_02_TOKEN_UNAVAILABLE.
                if (!sesameAuthFacade.checkHardware(AuthType.SESAME_TOUCH)) {
                    checkEvent.fail();
                    throw new HardwareUnavailableException(AuthType.SESAME_TOUCH);
                }
                checkEvent.appendText("hdw");
                if (!sesameAuthFacade.checkAvailability(AuthType.SESAME_TOUCH)) {
                    checkEvent.fail();
                    throw new UnavailableStatusException(AuthType.SESAME_TOUCH);
                }
                checkEvent.appendText("avl");
                checkEvent.succeed();
                monitor.appendText("cpt");

                // Fails if Sesame Touch is not fingerprinted
                checkEvent = KeyDerivation.startEvent("MAN", Command.CHECK_TOKEN_BIOMETRICS);
                try {
                    // A count of zero means the token has no enrolled finger and returns
                    // RC_AF_02_TOKEN_NOT_ENROLLED. A SesameException while reading the count is
                    // reported as the token being unavailable.
                    int fingerprintCount = sesameAuthFacade.getFingerCount();
                    checkEvent.appendInt(fingerprintCount);
                    if (fingerprintCount == 0) {
                        checkEvent.fail();
                        throw new StatusException(AuthType.SESAME_TOUCH,"No fingerprints");
                    }
                } catch (SesameException sesameException) {
                    checkEvent.appendText(sesameException.getMessage());
                    checkEvent.fail();
                    throw new UnavailableStatusException(AuthType.SESAME_TOUCH);
                }
                checkEvent.succeed();
                monitor.appendText("ctb");

                // Checks FIDO state
                serviceState = sesameAuthFacade.getFidoStatus();
                monitor.appendText(serviceState.name());
                // The serviceState variable is reused for the FIDO state. INITIALISED and
                // REGISTERED end in RC_00_ALREADY_INITIALIZED and RC_00_ALREADY_REGISTERED, and
                // any other state falls through to success with the default RC_00_NOT_REGISTERED.
                switch (serviceState) {
                    case INITIALISED:
                        throw new ProfileAlreadyInitializedException("FIDO");
                    case REGISTERED:
                        throw new ProfileAlreadyRegisteredException("FIDO");
                    default:
                        break;
                }

                // Succeed
                monitor.succeed();
            } else {
                throw new NoProfileException();
            }
        }
        catch (ProfileException dataProfileException) {
            // A ProfileException raised while reading the profile is reported as a decryption
            // failure, and its detail is copied into the SDK return label for the caller.
            reply.set(RC_81_DECRYPTION_FAILURE);
            reply.setSdkReturnLabel(dataProfileException.getDetail());
            monitor.appendText(dataProfileException.getMessage());
            monitor.fail();
        }
        catch (ProfileAlreadyRegisteredException profileAlreadyRegisteredException) {
            // Expected conditions such as already registered, no profile, old OS, a missing
            // permission or missing hardware close the event as succeeded, because the check
            // itself worked. Only a profile error, an unexpected state or the catch-all mark it
            // failed.
            reply.set(RC_00_ALREADY_REGISTERED);
            monitor.appendText(profileAlreadyRegisteredException.getMessage());
            monitor.succeed();
        }
        catch (ProfileAlreadyInitializedException profileAlreadyInitializedException) {
            reply.set(RC_00_ALREADY_INITIALIZED);
            monitor.appendText(profileAlreadyInitializedException.getMessage());
            monitor.succeed();
        }
        catch (NoProfileException noProfileException) {
            reply.set(RC_16_NO_PROFILES);
            monitor.appendText(noProfileException.getMessage());
            monitor.succeed();
        }
        catch (OsVersionException osVersionException) {
            reply.set(RC_AF_01_OS_TOO_OLD);
            monitor.appendText(osVersionException.getMessage());
            monitor.succeed();
        }
        catch (PermissionDeniedException permissionDeniedException) {
            reply.set(RC_AF_01_PERMISSION_NOT_GRANTED);
            monitor.appendText(permissionDeniedException.getMessage());
            monitor.succeed();
        }
        catch (HardwareUnavailableException hardwareUnavailableException) {
            monitor.appendText(hardwareUnavailableException.getMessage());
            // Only BLUETOOTH and SESAME_TOUCH have their own codes here; any other state falls
            // back to RC_99_KO and a failed event.
            switch (hardwareUnavailableException.getState()) {
                case BLUETOOTH:
                    reply.set(RC_AF_01_NO_BLUETOOTH);
                    monitor.succeed();
                    break;
                case SESAME_TOUCH:
                    reply.set(RC_AF_02_TOKEN_NOT_PAIRED);
                    monitor.succeed();
                    break;
                default:
                    reply.set(RC_99_KO);
                    monitor.fail();
            }
        }
        catch (UnavailableStatusException unavailableStatusException) {
            monitor.appendText(unavailableStatusException.getMessage());
            switch (unavailableStatusException.getState()) {
                case BLUETOOTH:
                    reply.set(RC_AF_02_BLUETOOTH_NOT_ENABLED);
                    monitor.succeed();
                    break;
                case SESAME_TOUCH:
                    reply.set(RC_AF_02_TOKEN_UNAVAILABLE);
                    monitor.succeed();
                    break;
                default:
                    reply.set(RC_99_KO);
                    monitor.fail();
            }
        }
        catch (UnavailableFeatureException unavailableFeatureException) {
            reply.set(RC_AF_01_MISSING_DEPENDENCY);
            monitor.appendText(unavailableFeatureException.getMessage());
            monitor.succeed();
        }
        catch (StatusException statusException) {
            monitor.appendText(statusException.getMessage());
            switch (statusException.getState()) {
                case SESAME_TOUCH:
                    reply.set(RC_AF_02_TOKEN_NOT_ENROLLED);
                    monitor.succeed();
                    break;
                default:
                    reply.set(RC_99_KO);
                    monitor.fail();
            }
        }
        catch (Exception generalException) {
            // Catches anything the specific handlers above did not, so checkAvailability returns
            // RC_99_KO rather than throwing.
            reply.set(RC_99_KO);
            monitor.appendText(generalException.getMessage());
            monitor.fail();
        }
        return reply;
    }

    /**
     * Add a fingerprint biometry
     */
    public SdkCommonResponse addBiometry(IFidoBiometryCallback callback) {
        MonitorEvent monitor = KeyDerivation.startEvent("MAN", Command.ADD_BIOMETRY);
        SdkCommonResponse reply;
        try {
            // The current finger count is read first and passed to addFinger unchanged. A device
            // with 2 enrolled fingers calls addFinger(2, callback).
            int fingerCount = sesameAuthFacade.getFingerCount();
            monitor.appendInt(fingerCount);
            // Zero is accepted; only a negative count is rejected, with RC_99_INVALID_COUNT and no
            // call to the token.
            if (fingerCount < 0) {
                reply = new SdkCommonResponse(RC_99_INVALID_COUNT);
                monitor.appendText("inf 0");
                monitor.fail();
            }
            else {
                if (callback != null) {
                    // RC_00_OK here means only that addFinger returned without throwing. The
                    // callback is handed to the facade together with the count.
                    sesameAuthFacade.addFinger(fingerCount, callback);
                    reply = new SdkCommonResponse(RC_00_OK);
                    monitor.succeed();
                }
                else {
                    reply = new SdkCommonResponse(RC_99_MISSING_CALLBACKS);
                    monitor.appendText("callback is null");
                    monitor.fail();
                }
            }
        }
        catch (SesameTouchException sesameTouchException) {
            // A SesameTouchException carries its own error type, which becomes the result code. A
            // general SesameException is caught afterwards and reported as RC_99_KO.
            reply = new SdkCommonResponse(sesameTouchException.getErrorType());
            monitor.appendText(sesameTouchException.getMessage());
            monitor.fail();
        }
        catch (SesameException sesameException) {
            reply = new SdkCommonResponse(RC_99_KO);
            monitor.appendText(sesameException.getMessage());
            monitor.fail();
        }
        return reply;
    }

    /**
     * FIDO - first steps (init registration)
     */
    public SdkCommonResponse initRegistration(IFidoCallback callback) {
        // The label is reset on every call, so getSource reflects only this call. It changes to
        // TA_SERVER only when the server rejects the request.
        sourceLabel = "TA_SDK";
        MonitorEvent monitor = KeyDerivation.startEvent("MAN", Command.INIT_REGISTER_ST_FIDO);
        SdkCommonResponse reply = new SdkCommonResponse(RC_99_KO);
        try {
            String identifier = sesameAuthFacade.getCurrentIdentifier();
            // Identifier and SIMPLE-level terminal information are read before any checks, so a
            // ProfileException from these calls is reported even when the callback is null.
            SEATerminalInformation seaTerminalInformation = sesameAuthFacade.getTerminalInformation(SecurityLevel.SIMPLE);
            // Sequential verifications
            do {
                // The do/while(true) runs once and serves only as a block: break exits early on a
                // failed check, and the final break ends the single pass. Any exception type not
                // caught below propagates to the caller.
                if (identifier == null) {
                    reply.set(RC_16_NO_PROFILES);
                    monitor.appendText("Identifier is null");
                    monitor.fail();
                    break;
                }

                if (callback == null) {
                    reply.set(RC_99_MISSING_CALLBACKS);
                    monitor.appendText("Callback is null");
                    monitor.fail();
                    break;
                }

                // Perform the NETWORK request
                InitRegisterAFActionResponseObject responseObject = networkClient.initRegisterAF(identifier, seaTerminalInformation, "FIDO");
                // Process the response code
                if (resolveReturnCode(responseObject.getReturnCode()).equals(RC_00_OK.getCode())) {
                    // Check response
                    String challenge = responseObject.getFidoChallenge();
                    // The server reply must contain a challenge. Only then are the facet URL and
                    // challenge given to the facade's registerFido, which reports through the
                    // callback; a missing challenge returns RC_99_MISSING_CHALLENGE.
                    if (challenge == null) {
                        reply.set(RC_99_MISSING_CHALLENGE);
                        monitor.appendText("Challenge is null");
                        monitor.fail();
                        break;
                    }
                    // Run FIDO registration
                    sesameAuthFacade.registerFido(buildFacetIdUrl(), challenge, callback);
                    reply.set(RC_00_OK);
                    monitor.succeed();
                }
                else {
                    // A non-OK code, as resolved by the inherited resolveReturnCode, is raised
                    // with the server's code and label so that the ServerException handler below
                    // builds the reply and switches the source to TA_SERVER.
                    throw new ServerException(responseObject.getReturnCode(), responseObject.getReturnLabel());
                }
                break;
            } while (true);
        }
        catch (ProfileException dataProfileException) {
            // The handlers fill the reply from the exception itself, so network and server errors
            // keep their own codes instead of the default RC_99_KO.
            reply.set(RC_81_DECRYPTION_FAILURE);
            reply.setSdkReturnLabel(dataProfileException.getDetail());
            monitor.appendText(dataProfileException.getMessage());
            monitor.fail();
        }
        catch (NetworkException networkException) {
            reply.set(networkException);
            monitor.appendText(networkException.getMessage());
            monitor.fail();
        }
        catch (ServerException serverException) {
            reply.set(serverException);
            monitor.appendText(serverException.getMessage());
            sourceLabel = "TA_SERVER";
            monitor.fail();
        }
        catch (SesameTouchException sesameTouchException) {
            reply.set(sesameTouchException.getErrorType());
            monitor.appendText(sesameTouchException.getMessage());
            monitor.fail();
        }
        return reply;
    }

    /**
     * FIDO - first steps (init Authentication)
     */
    public SdkCommonResponse initAuthentication(String transactionId, IFidoCallback callback) {
        // Same flow as initRegistration, except that a transaction id is also required and the
        // server reply must supply a key handle as well as a challenge.
        sourceLabel = "TA_SDK";
        MonitorEvent monitor = KeyDerivation.startEvent("MAN", Command.INIT_AUTHENTICATION);
        SdkCommonResponse reply = new SdkCommonResponse(RC_99_KO);
        try {
            String identifier = sesameAuthFacade.getCurrentIdentifier();
            SEATerminalInformation terminalInformation = sesameAuthFacade.getTerminalInformation(SecurityLevel.SIMPLE);
            // Sequential verifications
            do {
                // These checks do not call monitor.fail themselves: break leaves the loop and
                // falls through to the single monitor.fail after the catch blocks, which also
                // closes every caught error. Only the success path returns early and skips it.
                if (identifier == null) {
                    reply.set(RC_16_NO_PROFILES);
                    monitor.appendText("Identifier is null");
                    break;
                }
                if (transactionId == null) {
                    reply.set(RC_99_MISSING_TRANSACTION_ID);
                    monitor.appendText("TransactionId is null");
                    break;
                }
                if (callback == null) {
                    reply.set(RC_99_MISSING_CALLBACKS);
                    monitor.appendText("Callback is null");
                    break;
                }
                // Checks run in order identifier, transactionId, callback, and the first null
                // decides the code. The transaction id is logged only once all three are present.
                monitor.appendText(transactionId);
                // Perform the NETWORK request
                InitAuthenticationActionResponseObject responseObject = networkClient.initAuthentication(identifier, terminalInformation, transactionId);
                // Process the response code
                if (resolveReturnCode(responseObject.getReturnCode()).equals(RC_00_OK.getCode())) {
                    String keyHandle = null;
                    String challenge = null;
                    // Check response
                    if (responseObject.getSeaUserDataReturnList() != null) {
                        // The values are found by key in the server's user-data list; other keys
                        // are ignored and a repeated key keeps its last value. With entries
                        // fidoChallenge=c, other=x and fidoKeyHandle=k, the challenge is c and the
                        // key handle is k.
                        for (SEAUserDataReturn seaUserDataReturn : responseObject.getSeaUserDataReturnList()) {
                            switch (seaUserDataReturn.getKey()) {
                                case "fidoChallenge":
                                    challenge = seaUserDataReturn.getValue();
                                    break;
                                case "fidoKeyHandle":
                                    keyHandle = seaUserDataReturn.getValue();
                                    break;
                            }
                        }
                    }
                    // Response checking
                    if (challenge == null) {
                        // A reply that lacks either value stops before the facade is called, with
                        // the missing challenge checked first.
                        reply = new SdkCommonResponse(RC_99_MISSING_CHALLENGE);
                        monitor.appendText("Challenge is null");
                        break;
                    }
                    if (keyHandle == null) {
                        reply = new SdkCommonResponse(RC_99_MISSING_KEY_HANDLE);
                        monitor.appendText("KeyHandle is null");
                        break;
                    }
                    monitor.appendText(challenge);
                    monitor.appendText(keyHandle);
                    // Perform the authentication via TA FIDO-Module
                    sesameAuthFacade.authenticateFido(buildFacetIdUrl(), challenge, keyHandle, callback);
                    // The facade has received the facet URL, challenge, key handle and callback;
                    // returning here skips the shared monitor.fail below.
                    reply.set(RC_00_OK);
                    monitor.succeed();
                    return reply;
                }
                else {
                    // As in initRegistration, a non-OK server code becomes a ServerException, and
                    // its handler sets the source label to TA_SERVER.
                    throw new ServerException(responseObject.getReturnCode(), responseObject.getReturnLabel());
                }
            } while (true);
        }
        catch (ProfileException dataProfileException) {
            // None of these handlers closes the event, because the monitor.fail after them closes
            // it for every error path.
            reply.set(RC_81_DECRYPTION_FAILURE);
            reply.setSdkReturnLabel(dataProfileException.getDetail());
            monitor.appendText(dataProfileException.getMessage());
        }
        catch (NetworkException networkException) {
            reply.set(networkException);
            monitor.appendText(networkException.getMessage());
        }
        catch (ServerException serverException) {
            reply.set(serverException);
            monitor.appendText(serverException.getMessage());
            sourceLabel = "TA_SERVER";
        }
        catch (SesameTouchException sesameTouchException) {
            reply.set(sesameTouchException.getErrorType());
            monitor.appendText(sesameTouchException.getMessage());
        }
        // DEFAULT
        monitor.fail();
        return reply;
    }

    /**
     * FIDO - second step - register (transmit information)
     */
    public SdkCommonResponse registerFido() {
        // Second registration step: it sends data to the server and records FIDO as registered
        // locally, with no callback.
        sourceLabel = "TA_SDK";
        MonitorEvent monitor = KeyDerivation.startEvent("MAN", Command.REGISTER_ST_FIDO);
        SdkCommonResponse reply = new SdkCommonResponse(RC_99_KO);
        try {
            String identifier = sesameAuthFacade.getCurrentIdentifier();
            // This step asks for WITH_LEVEL_1 terminal information, whereas both init steps use
            // SIMPLE.
            SEATerminalInformation terminalInformation = sesameAuthFacade.getTerminalInformation(SecurityLevel.WITH_LEVEL_1);
            // The values sent as fidoMessage and fidoClientData are taken from getSdkVersion and
            // getAppName respectively.
            String fidoMessage = sesameAuthFacade.getSdkVersion();
            String fidoClientData = sesameAuthFacade.getAppName();
            // Sequential verifications
            do {
                // Here the checks return directly and close the event themselves; the loop never
                // repeats, because every path returns or throws.
                if (identifier == null) {
                    reply.set(RC_16_NO_PROFILES);
                    monitor.appendText("Identifier is null");
                    monitor.fail();
                    return reply;
                }
                // Either value being null is enough to return RC_99_NULL_DATA before any network
                // call is made.
                if (fidoMessage == null || fidoClientData == null) {
                    reply.set(RC_99_NULL_DATA);
                    monitor.appendText("Data are null");
                    monitor.fail();
                    return reply;
                }
                // Build the 'AuthFramework data list'
                List<SEAClearData> authFrameworkData = new ArrayList<>();
                // Two key-value entries are sent in this order: fidoMessage first, then
                // fidoClientData.
                SEAClearData clearDataFido = new SEAClearData();
                clearDataFido.setKey("fidoMessage");
                clearDataFido.setValue(fidoMessage);
                SEAClearData clearDataFidoClientData = new SEAClearData();
                clearDataFidoClientData.setKey("fidoClientData");
                clearDataFidoClientData.setValue(fidoClientData);
                authFrameworkData.add(clearDataFido);
                authFrameworkData.add(clearDataFidoClientData);
                // Perform the NETWORK request
                RegisterAFActionResponseObject responseObject = networkClient.registerAF(identifier, terminalInformation, "FIDO", authFrameworkData);
                if (resolveReturnCode(responseObject.getReturnCode()).equals(RC_00_OK.getCode())) {
                    // The local FIDO status is set only after the server accepts, so a server or
                    // network error leaves the stored state unchanged. A later checkAvailability
                    // reads this status through getFidoStatus.
                    sesameAuthFacade.setFidoStatus(RegistrationState.REGISTERED);
                    reply.set(RC_00_OK);
                    monitor.succeed();
                    return reply;
                }
                else {
                    // The rejection is carried in a ServerException so the handler below sets the
                    // reply and the TA_SERVER source.
                    throw new ServerException(responseObject.getReturnCode(), responseObject.getReturnLabel());
                }
            } while (true);
        }
        catch (ProfileException dataProfileException) {
            // As in the init steps, a ProfileException becomes RC_81_DECRYPTION_FAILURE, with its
            // detail as the return label.
            reply.set(RC_81_DECRYPTION_FAILURE);
            reply.setSdkReturnLabel(dataProfileException.getDetail());
            monitor.appendText(dataProfileException.getMessage());
        }
        catch (NetworkException networkException) {
            reply.set(networkException);
            monitor.appendText(networkException.getMessage());
        }
        catch (ServerException serverException) {
            reply.set(serverException);
            monitor.appendText(serverException.getMessage());
            sourceLabel = "TA_SERVER";
        }
        // DEFAULT
        monitor.fail();
        return reply;
    }

    @Override
    public String getSource() {
        // The value is a single mutable field on this instance, so it reflects whichever of the
        // three network commands ran last.
        return sourceLabel;
    }
}
