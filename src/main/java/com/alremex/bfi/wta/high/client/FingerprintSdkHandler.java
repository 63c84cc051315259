/*
 * Drives the device-side fingerprint flow: checking whether fingerprint use is possible, sending a
 * public key to the server, marking local registration complete, and starting a challenge-based
 * authentication. Each public method opens a DiagtoolReporter stack, turns every exception it
 * catches into a code and label on a new SdkCommonResponse, and closes the stack before returning.
 * The fingerprint status stored through seaService links the calls. initRegisterFingerprint stores
 * INITIALISED, registerFingerprint moves it to REGISTERED, isFingerprintAvailable reports it, and
 * initAuthentication refuses to start while it is empty. The source field tells callers whether
 * the latest failure came from the server or the SDK.
 */
package com.alremex.bfi.wta.high.client;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.util.Base64;

import com.alremex.a.a.diag.DiagtoolReporter;
import com.alremex.bfi.sea.authentication.SeaAuthFacade;
import com.alremex.bfi.sea.core.authentication.fingerprint.ChallengeFingerprintCallback;
import com.alremex.bfi.sea.protocol.common.SEAClearData;
import com.alremex.bfi.sea.protocol.common.SEAResponse;
import com.alremex.bfi.sea.protocol.common.SEATerminalInformation;
import com.alremex.bfi.sea.protocol.common.SEAUserDataReturn;
import com.alremex.bfi.wta.protocol.codeError.CodeErrorHighLevel;
import com.alremex.bfi.wta.protocol.codeError.CodeErrorLowLevel;
import com.alremex.bfi.wta.protocol.codeError.CodeErrorServer;
import com.alremex.bfi.wta.protocol.common.SdkCommonResponse;
import com.alremex.bfi.wta.protocol.exceptions.HighLevelException;
import com.alremex.bfi.wta.protocol.exceptions.LowLevelException;
import com.alremex.bfi.wta.protocol.exceptions.ServerException;
import com.alremex.bfi.wta.protocol.request.OOB.Objects.InitAuthenticationActionRequestObject;
import com.alremex.bfi.wta.protocol.request.OOB.Objects.RegisterAFActionRequestObject;
import com.alremex.bfi.wta.protocol.request.OOB.containers.InitAuthenticationActionRequest;
import com.alremex.bfi.wta.protocol.request.OOB.containers.RegisterAFActionRequest;
import com.alremex.bfi.wta.protocol.response.OOB.Objects.InitAuthenticationActionResponseObject;
import com.alremex.bfi.wta.protocol.response.OOB.Objects.RegisterAFActionResponseObject;
import com.alremex.bfi.wta.protocol.response.OOB.containers.InitAuthenticationActionResponse;
import com.alremex.bfi.wta.protocol.response.OOB.containers.RegisterAFActionResponse;
import com.ta.android.error.ProfileException;
import com.ta.android.fido.RegistrationState;
import com.ta.android.fido.SesameAuthFacade;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

final class FingerprintSdkHandler extends ClientBase {
    /**
     * Reset to TA_SDK at the start of every flow and switched to TA_SERVER only when a
     * ServerException is caught, so it describes the most recently run call.
     */
    private String source = "TA_SDK";
    /**
     * Left null below API 23 (M); isFingerprintAvailable checks the version before using it.
     */
    private FingerprintManager fingerprintManager;
    private KeyguardManager keyguardManager;

    /**
     * Only the fingerprint manager depends on the OS version; the keyguard manager is fetched on
     * every version.
     */
    FingerprintSdkHandler(SeaAuthFacade seaService, Context context, SesameAuthFacade auth) {
        super(seaService, context, auth);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            this.fingerprintManager = (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);

        this.keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
    }

    /**
     * Checks the transaction id, profile and stored fingerprint status, then asks the server to
     * open an AF authentication tagged with txId. It pulls the ciphered challenge from the reply
     * and, when a callback is given, passes the decoded challenge to seaService through a
     * ChallengeFingerprintCallback. The returned response reports only whether this setup
     * succeeded.
     */
    final SdkCommonResponse initAuthentication(IFingerprintCallback callback, String txId) {
        String metaLog = "";
        boolean result = false;
        // The uid returned here must be passed to endStack at the end so the diagnostic entry is
        // closed.
        final int uid = DiagtoolReporter.startStack("INIT_AUTHENTICATION", "HLTA");
        source = "TA_SDK";
        final SdkCommonResponse response = new SdkCommonResponse();
        final InitAuthenticationActionRequest request = new InitAuthenticationActionRequest();
        InitAuthenticationActionRequestObject requestObject = new InitAuthenticationActionRequestObject();

        try {
            // Checks run in this order, so a missing txId is reported before a missing profile or
            // status.
            if (txId == null) throw new HighLevelException(CodeErrorHighLevel.INVALID_PARAM_MISSING_TRANSACTION_ID);
            String id = seaService.getSeaId();
            if (id == null)
                throw new HighLevelException(CodeErrorHighLevel.NO_PROFILE);

            final String status = seaService.getFingerprintStatus();
            // Any non-empty status passes, including INITIALISED, so this check does not require
            // registerFingerprint to have run.
            if (status == null || "".equals(status))
                throw new HighLevelException(CodeErrorHighLevel.AF_03_NOT_REGISTERED);

            SEATerminalInformation termInfos = this.termInfos.getSeaTerminalInformation();
            if (termInfos == null)
                throw new LowLevelException("getSeaTerminalInformation");

            List<SEAClearData> data = new ArrayList<>();
            data.add(new SEAClearData("af", "fingerprint"));
            data.add(new SEAClearData("transactionId", txId));

            requestObject.setSeaId(id);
            requestObject.setSeaTerminalInformation(termInfos);
            requestObject.setType("AF");
            requestObject.setSeaClearDataList(data);
            request.setInitAuthenticationAction(requestObject);

            final InitAuthenticationActionResponse initResponse;
            try {
                // Runs the request synchronously on the calling thread. A null body is rethrown as
                // IOException so it is reported the same way as a transport failure, as
                // ERROR_NETWORK.
                initResponse = networkService.getApi().initAuthenticationAction(request).execute().body();
                if (initResponse == null)
                    throw new IOException("Response is null");
            } catch (IOException e) {
                throw new HighLevelException(CodeErrorHighLevel.ERROR_NETWORK);
            }

            InitAuthenticationActionResponseObject responseObject = initResponse.getResponse();
            // The server code is passed through CodeUtils.uniformCode before being compared with
            // OK. Any other code becomes a ServerException carrying the server's code and label.
            if (!CodeUtils.uniformCode(responseObject.getReturnCode()).equals(CodeErrorServer.OK.getValue()))
                throw new ServerException(responseObject.getReturnCode(), "initAuthenticationAction", responseObject.getReturnLabel());

            String challenge = null;
            // If several entries use the key cipheredChallenge, the last one wins. A null list
            // leaves challenge null, which ends as ERROR_TECHNICAL through the LowLevelException
            // below.
            if (responseObject.getSeaUserDataReturnList() != null)
                for (SEAUserDataReturn userData : responseObject.getSeaUserDataReturnList())
                    if ("cipheredChallenge".equals(userData.getKey()))
                        challenge = userData.getValue();

            if (challenge == null)
                throw new LowLevelException("Ciphered Challenge is missing");

            // With a null callback the server round trip still happens and OK is returned, but
            // nothing is handed to seaService.
            if (callback != null) {
                // The challenge arrives as Base64 text and is decoded with NO_WRAP before being
                // handed to the callback.
                ChallengeFingerprintCallback challengeCallback = new ChallengeFingerprintCallback(context, seaService, Base64.decode(challenge.getBytes(), Base64.NO_WRAP), callback);
                // A false return from seaService is reported to the caller as
                // AF_09_ALREADY_LISTENING.
                if (!seaService.verifyPlainSignature(id, challengeCallback)) {
                    throw new HighLevelException(CodeErrorHighLevel.AF_09_ALREADY_LISTENING);
                }
            }
            response.setSdkReturnCode(CodeErrorHighLevel.OK.getValue());
            response.setSdkReturnLabel(CodeErrorHighLevel.OK.getTag());
            result = true;
        } catch (HighLevelException e) {
            response.setSdkReturnCode(e.getCodeError().getValue());
            response.setSdkReturnLabel(e.getCodeError().getTag());
            metaLog += " - High Error: " + e.getMessage();
        } catch (LowLevelException e) {
            response.setSdkReturnCode(CodeErrorHighLevel.ERROR_TECHNICAL.getValue());
            response.setSdkReturnLabel(CodeErrorHighLevel.ERROR_TECHNICAL.getTag());
            metaLog += " - Low Error: " + e.getMessage();
        } catch (ServerException ex) {
            // Only the maintenance and timeout server codes are translated to SDK codes. Every
            // other server code and label is passed to the caller unchanged.
            if (CodeUtils.uniformCode(ex.getReturnCode()).equals(CodeErrorServer.ERROR_SERVER_MAINTENANCE.getValue())) {
                response.setSdkReturnCode(CodeErrorHighLevel.ERROR_SERVER_MAINTENANCE.getValue());
                response.setSdkReturnLabel(CodeErrorHighLevel.ERROR_SERVER_MAINTENANCE.getTag());
            } else if (CodeUtils.uniformCode(ex.getReturnCode()).equals(CodeErrorServer.ERROR_TIMEOUT.getValue())) {
                response.setSdkReturnCode(CodeErrorHighLevel.ERROR_TIMEOUT.getValue());
                response.setSdkReturnLabel(CodeErrorHighLevel.ERROR_TIMEOUT.getTag());
            } else {
                response.setSdkReturnCode(ex.getReturnCode());
                response.setSdkReturnLabel(ex.getReturnLabel());
            }
            source = "TA_SERVER";
        } catch (ProfileException e) {
            // The label comes from the exception detail instead of the enum tag.
            response.setSdkReturnCode(CodeErrorHighLevel.ERROR_SDK_INTEGRITY.getValue());
            response.setSdkReturnLabel(e.getDetail());
            metaLog += " - Integrity Error: " + e.getMessage();
        }

        // Reached on every caught path and logs "code/label" followed by any metaLog text, for
        // example "<code>/<tag> - Low Error: getSeaTerminalInformation".
        DiagtoolReporter.endStack(uid, result, response.getSdkReturnCode() + "/" + response.getSdkReturnLabel() + metaLog);
        return response;
    }

    /**
     * Runs profile and device checks in a fixed order and reports the first one that fails. When
     * all checks pass, the stored fingerprint status is mapped to one of three OK codes.
     */
    final SdkCommonResponse isFingerprintAvailable() {
        String metaLog = "";
        boolean result = false;
        final int uid = DiagtoolReporter.startStack("IS_FINGERPRINT_AVAILABLE", "HLTA");
        source = "TA_SDK";
        final SdkCommonResponse response = new SdkCommonResponse();

        try {
            String id = seaService.getSeaId();
            // A null or empty id and a false current status all count as NO_PROFILE.
            if (id == null || "".equals(id) || !seaService.getCurrentStatus())
                throw new HighLevelException(CodeErrorHighLevel.NO_PROFILE);


            // Must come before any fingerprintManager call, since that field is null below M.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
                throw new HighLevelException(CodeErrorHighLevel.AF_01_OS_TOO_OLD);

            // checkPermission is called for hardware_properties with pid 1 and uid 0. A denied
            // result is reported the same way as missing fingerprint hardware.
            if (!fingerprintManager.isHardwareDetected() || context.checkPermission("hardware_properties", 1, 0) == PackageManager.PERMISSION_DENIED)
                throw new HighLevelException(CodeErrorHighLevel.AF_01_NOT_AVAILABLE);

            // Requires a secure lock screen before enrolled fingerprints are even checked.
            if (!keyguardManager.isKeyguardSecure())
                throw new HighLevelException(CodeErrorHighLevel.AF_02_NOT_SECURED);

            if ((context.checkCallingOrSelfPermission("android.permission.USE_FINGERPRINT") != PackageManager.PERMISSION_GRANTED))
                throw new HighLevelException(CodeErrorHighLevel.AF_02_PERMISSION_NOT_GRANTED);

            if (!fingerprintManager.hasEnrolledFingerprints())
                throw new HighLevelException(CodeErrorHighLevel.AF_02_NO_FINGERPRINTS);

            final String status = seaService.getFingerprintStatus();

            // Uses exact name matches. A null, empty or any other status yields OK_NOT_REGISTERED,
            // and result is still set to true.
            if (RegistrationState.REGISTERED.name().equals(status)) {
                response.setSdkReturnCode(CodeErrorHighLevel.OK_ALREADY_REGISTERED.getValue());
                response.setSdkReturnLabel(CodeErrorHighLevel.OK_ALREADY_REGISTERED.getTag());
            } else if (RegistrationState.INITIALISED.name().equals(status)) {
                response.setSdkReturnCode(CodeErrorHighLevel.OK_ALREADY_INITIALIZED.getValue());
                response.setSdkReturnLabel(CodeErrorHighLevel.OK_ALREADY_INITIALIZED.getTag());
            } else {
                response.setSdkReturnCode(CodeErrorHighLevel.OK_NOT_REGISTERED.getValue());
                response.setSdkReturnLabel(CodeErrorHighLevel.OK_NOT_REGISTERED.getTag());
            }
            result = true;
        } catch (HighLevelException e) {
            response.setSdkReturnCode(e.getCodeError().getValue());
            response.setSdkReturnLabel(e.getCodeError().getTag());
            metaLog += " - High Error: " + e.getCodeError();
        } catch (ProfileException e) {
            response.setSdkReturnCode(CodeErrorHighLevel.ERROR_SDK_INTEGRITY.getValue());
            response.setSdkReturnLabel(e.getDetail());
            metaLog += " - Integrity Error: " + e.getMessage();
        }

        DiagtoolReporter.endStack(uid, result, response.getSdkReturnCode() + "/" + response.getSdkReturnLabel() + metaLog);
        return response;
    }

    /**
     * Prepares fingerprint keys through seaService and sends the current identity's public key to
     * the server with registerAFAction. Only after the server answers OK does it store INITIALISED
     * as the fingerprint status, so a network or server failure leaves the stored status untouched
     * by this method.
     */
    final SdkCommonResponse initRegisterFingerprint() {
        String metaLog = "";
        boolean result = false;
        final int uid = DiagtoolReporter.startStack("INIT_REGISTER_FINGERPRINT", "HLTA");
        source = "TA_SDK";
        SdkCommonResponse response = new SdkCommonResponse();

        try {
            SEAResponse seaResponse = seaService.initRegisterFingerprint();
            // This result is compared with the low-level OK code, not the server one.
            if (!CodeUtils.uniformCode(seaResponse.getReturnCode()).equals(CodeErrorLowLevel.OK.getValue())) {
                throw new LowLevelException("initRegisterAF");
            }

            String signatory = seaService.getSeaId();
            if (signatory == null)
                throw new LowLevelException("getCurrentIdentifier");

            // Uses the level-1 variant of the terminal information, unlike initAuthentication.
            SEATerminalInformation termInfos = this.termInfos.getSeaTerminalInformationWithLvl1();
            if (termInfos == null)
                throw new LowLevelException("getSeaTerminalInformation");

            byte[] key = seaService.getPublicKey(signatory).getEncoded();

            // Base64.DEFAULT wraps its output into lines, so the key text sent may contain
            // newlines.
            String base64 = Base64.encodeToString(key, Base64.DEFAULT);

            List<SEAClearData> data = new ArrayList<>();
            data.add(new SEAClearData("publicKey", base64));

            RegisterAFActionRequestObject requestObject = new RegisterAFActionRequestObject();
            requestObject.setSeaId(signatory);
            requestObject.setSeaTerminalInformation(termInfos);
            requestObject.setType("fingerprint");
            requestObject.setSeaClearDataList(data);

            RegisterAFActionRequest request = new RegisterAFActionRequest();
            request.setRegisterAFAction(requestObject);

            RegisterAFActionResponse responseNetwork;
            try {
                responseNetwork = networkService.getApi().registerAFAction(request).execute().body();
                if (responseNetwork == null) {
                    throw new IOException("Response is null");
                }
            } catch (IOException e) {
                throw new HighLevelException(CodeErrorHighLevel.ERROR_NETWORK);
            }

            RegisterAFActionResponseObject responseObject = responseNetwork.getResponse();
            if (!CodeUtils.uniformCode(responseObject.getReturnCode()).equals(CodeErrorServer.OK.getValue()))
                throw new ServerException(responseObject.getReturnCode(), "registerAFAction", responseObject.getReturnLabel());

            responseObject = new RegisterAFActionResponseObject();

            // If storing fails at this point, the caller gets ERROR_TECHNICAL even though the
            // server has already accepted the key.
            String registrationState = RegistrationState.INITIALISED.name();
            if (!seaService.setFingerprintStatus(registrationState))
                throw new LowLevelException("setFingerprintStatus");

            response.setSdkReturnCode(CodeErrorHighLevel.OK.getValue());
            response.setSdkReturnLabel(CodeErrorHighLevel.OK.getTag());
            result = true;
        } catch (HighLevelException e) {
            response.setSdkReturnCode(e.getCodeError().getValue());
            response.setSdkReturnLabel(e.getCodeError().getTag());
            metaLog += " - High Error: " + e.getCodeError();
        } catch (ProfileException e) {
            response.setSdkReturnCode(CodeErrorHighLevel.ERROR_SDK_INTEGRITY.getValue());
            response.setSdkReturnLabel(e.getDetail());
            metaLog += " - Integrity Error: " + e.getMessage();

        } catch (ServerException ex) {
            // Unlike initAuthentication, no server code is translated here; code and label pass
            // through as received.
            response.setSdkReturnCode(ex.getReturnCode());
            response.setSdkReturnLabel(ex.getReturnLabel());
            source = "TA_SERVER";
        } catch (LowLevelException e) {
            response.setSdkReturnCode(CodeErrorHighLevel.ERROR_TECHNICAL.getValue());
            response.setSdkReturnLabel(CodeErrorHighLevel.ERROR_TECHNICAL.getTag());
        } catch (Exception e) {
            response.setSdkReturnCode(CodeErrorHighLevel.ERROR_TECHNICAL.getValue());
            response.setSdkReturnLabel(CodeErrorHighLevel.ERROR_TECHNICAL.getTag());
        }

        DiagtoolReporter.endStack(uid, result, response.getSdkReturnCode() + "/" + response.getSdkReturnLabel() + metaLog);
        return response;
    }

    /**
     * A local step with no server call. It moves the stored fingerprint status to REGISTERED after
     * checking that a status exists and that it is not already registered.
     */
    final SdkCommonResponse registerFingerprint() {
        String metaLog = "";
        boolean result = false;
        final int uid = DiagtoolReporter.startStack("REGISTER_FINGERPRINT", "HLTA");
        source = "TA_SDK";
        SdkCommonResponse response = new SdkCommonResponse();

        try {
            seaService.getSeaId();

            // Both this branch and the already-registered branch return a code while result stays
            // false, so the diagnostic log marks them as failures.
            String status = seaService.getFingerprintStatus();
            //Fingerprint status is null or empty
            if (status == null || status.equals("")) {
                response.setSdkReturnCode(CodeErrorHighLevel.AF_03_NOT_INITIALIZED.getValue());
                response.setSdkReturnLabel(CodeErrorHighLevel.AF_03_NOT_INITIALIZED.getTag());
            }

            //Fingerprint status is already "REGISTERED"
            else if (status.contains(RegistrationState.REGISTERED.name())) {
                response.setSdkReturnCode(CodeErrorHighLevel.AF_03_ALREADY_REGISTERED.getValue());
                response.setSdkReturnLabel(CodeErrorHighLevel.AF_03_ALREADY_REGISTERED.getTag());
            } else {
                String registrationState = RegistrationState.REGISTERED.name();

                // A failed write is reported as ERROR_TECHNICAL through the HighLevelException
                // catch.
                if (!seaService.setFingerprintStatus(registrationState))
                    throw new HighLevelException(CodeErrorHighLevel.ERROR_TECHNICAL);

                response.setSdkReturnCode(CodeErrorHighLevel.OK.getValue());
                response.setSdkReturnLabel(CodeErrorHighLevel.OK.getTag());
                result = true;
            }
        } catch (ProfileException e) {
            response.setSdkReturnCode(CodeErrorHighLevel.ERROR_SDK_INTEGRITY.getValue());
            response.setSdkReturnLabel(e.getDetail());
            metaLog += " - Integrity Error: " + e.getMessage();

        } catch (HighLevelException e) {
            response.setSdkReturnCode(e.getCodeError().getValue());
            response.setSdkReturnLabel(e.getCodeError().getTag());
            metaLog += " - High Error: " + e.getCodeError();
        }

        DiagtoolReporter.endStack(uid, result, response.getSdkReturnCode() + "/" + response.getSdkReturnLabel() + metaLog);
        return response;
    }

    /**
     * Returns TA_SERVER only after initAuthentication or initRegisterFingerprint caught a
     * ServerException in the latest call, and TA_SDK otherwise.
     */
    public final String getSource() {
        return this.source;
    }
}
