/*
 * Runs enrolment, PIN, authentication and profile operations by combining a SesameAuthFacade
 * handler, its identityStore and a TrustedDataManager crypto engine, and wraps most calls in a
 * DiagtoolReporter stack. The engine's session key is shared state: initEnrolment and
 * initPinChange generate a fresh one, and most later calls first reload the stored key of the
 * current identifier into the engine. The usual order is initEnrolment, then setConfig, which
 * creates the profile, makes the new identifier current and stores the TRC level 2 result that
 * runLevel2 leaves in trcLevel2Result. Operations that return SEAResponse catch their exceptions
 * and report return code "0" or "99", with the exception's simple class name as the label. The
 * terminal information getters return null on failure.
 */
package com.alremex.bfi.sea.authentication;

import android.content.Context;
import android.util.Base64;

import com.alremex.bfi.sea.core.authentication.fingerprint.FingerprintAuthCallback;
import com.alremex.bfi.sea.core.authentication.fingerprint.FingerprintKeyManager;
import com.alremex.bfi.sea.adapter.AuthContextAdapter;
import com.alremex.bfi.sea.adapter.Platform;
import com.alremex.bfi.sea.adapter.SEAAuthDataAdapter;
import com.alremex.bfi.sea.adapter.SEAFingerprintAuthDataAdapter;
import com.alremex.bfi.sea.adapter.SeaAesOverrideDecryptor;
import com.alremex.bfi.sea.adapter.TrustedDataManager;
import com.alremex.bfi.sea.base.CryptoException;
import com.alremex.bfi.sea.protocol.common.SEAAuthContext;
import com.alremex.bfi.sea.protocol.common.SEAAuthData;
import com.alremex.bfi.sea.protocol.common.SEAFingerprintAuthData;
import com.alremex.bfi.sea.protocol.common.SEAPinData;
import com.alremex.bfi.sea.protocol.common.SEAPlainAuthData;
import com.alremex.bfi.sea.protocol.common.SEAResponse;
import com.alremex.bfi.sea.protocol.common.SEASessionKeyData;
import com.alremex.bfi.sea.protocol.common.SEATerminalInformation;
import com.alremex.bfi.sea.protocol.common.SEATrustedData;
import com.alremex.bfi.sea.protocol.common.SEAUserData;
import com.alremex.bfi.sea.whitebox.CryptoUtils;
import com.alremex.bfi.wta.protocol.exceptions.LowLevelException;
import com.alremex.a.a.diag.DiagtoolReporter;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.auth.android.ResultCode;
import com.ta.android.diagnostics.Command;
import com.ta.android.diagtool.Diagtool;
import com.ta.android.diagtool.exception.DiagtoolException;
import com.ta.android.fido.RegistrationState;
import com.ta.android.fido.SecurityLevel;
import com.ta.android.fido.SesameAuthFacade;
import com.ta.android.error.ProfileException;
import com.ta.android.script.ScriptResultBuilder;
import com.ta.android.profile.SafeProfileStore;
import com.ta.android.error2.SafeStorageException;

import java.io.ByteArrayInputStream;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.util.List;

/**
 * Most public operations open a DiagtoolReporter stack and close it once, through a finally block,
 * an explicit call before rethrowing, or a call after the try. The success flag passed on closing
 * is the method's ok variable.
 */
public final class SeaAuthFacade {
    /**
     * Used to give CryptoUtils the application context, and by uninstallSecrets to delete
     * per-identifier files.
     */
    private Context context;
    /**
     * The constructor builds this without a certificate stream. initEnrolment and initPinChange
     * replace it with one that carries the decoded public certificate.
     */
    private CryptoUtils sdkConfig;
    /**
     * Stays null if the constructor's TrustedDataManager creation throws CryptoException.
     * writeAuthentKey checks for null, but other methods use it directly, so their calls fail
     * through their catch blocks until initEnrolment or initPinChange builds a new engine.
     */
    private TrustedDataManager cryptoEngine = null;
    /**
     * Supplies the public key, the current identifier, the identityStore, the TRC level 1 and
     * level 2 scripts and the registration states.
     */
    private SesameAuthFacade trustedCoreHandler;
    /**
     * Used only by verifyPlainSignature, getPublicKey and resetPlainAuthenticator; no diagnostics
     * stack is opened around it.
     */
    private FingerprintKeyManager plainAuthenticator;
    /**
     * Holds the JSON built by runLevel2 when its script finishes, and is cleared when it does not.
     * setCurrentIdentifier also loads it from the store, and setConfig persists it for the new
     * identifier.
     */
    private String trcLevel2Result;
    /**
     * The registered adapter controls how SEAAuthData becomes JSON. Disabling HTML escaping keeps
     * characters such as <, > and & literal in the string handed to the crypto engine.
     */
    private Gson authDataGson = new GsonBuilder().registerTypeAdapter(SEAAuthData.class, new SEAAuthDataAdapter())
            .disableHtmlEscaping().create();
    /**
     * Serialises the auth context that checkContextWithChallengeKey compares with the trusted
     * data.
     */
    private Gson authContextGson = new GsonBuilder()
            .registerTypeAdapter(SEAAuthContext.class, new AuthContextAdapter()).disableHtmlEscaping()
            .create();
    /**
     * Only authenticate uses this, and only when the plain auth data is a SEAFingerprintAuthData.
     */
    private Gson fingerprintAuthGson = new GsonBuilder()
            .registerTypeAdapter(SEAFingerprintAuthData.class, new SEAFingerprintAuthDataAdapter())
            .disableHtmlEscaping().create();

    /**
     * Create a SeaAuthFacade on top of the given trusted core handler.
     *
     * @param context            the application context
     * @param trustedCoreHandler the trusted core handler
     */
    public SeaAuthFacade(Context context, SesameAuthFacade trustedCoreHandler) {

        // Diagtool is set up before any stack is opened. A DiagtoolException is ignored so that
        // construction goes on.
        try {
            Diagtool.getInstance(context);
        } catch (DiagtoolException e) {
            // Ignored
        }

        this.context = context;
        // ok turns true only after the TrustedDataManager is built. A CryptoException is recorded
        // as the stack detail and not thrown, so the facade can exist with a null cryptoEngine.
        boolean ok = false;
        String exceptionDetail = "";
        final int stack = DiagtoolReporter.startStack("wrapper", "LLTA");

        try {
            this.sdkConfig = new CryptoUtils();
            this.sdkConfig.setContext(this.context.getApplicationContext());
            this.sdkConfig.setPlatform(Platform.ANDROID);

            this.trustedCoreHandler = trustedCoreHandler;

            new SeaAesOverrideDecryptor(trustedCoreHandler.getPublicKey());
            plainAuthenticator = new FingerprintKeyManager();

            try {
                this.cryptoEngine = new TrustedDataManager(sdkConfig, this.trustedCoreHandler.getPublicKey());
                ok = true;
            } catch (CryptoException cryptoException) {
                // The empty-string prefix turns a null message into the text "null".
                exceptionDetail = "" + cryptoException.getMessage();
            }
        } catch (Throwable t) {
            DiagtoolReporter.endStack(stack, false, "");
            throw t;
        }
        DiagtoolReporter.endStack(stack, ok, exceptionDetail);
    }

    /**
     * Enrols the given script through enrolTrcLevel2. If the script finishes, its result JSON goes
     * into trcLevel2Result. Otherwise the field is cleared and an IllegalStateException is thrown,
     * which the callers' catch blocks report as code "99" with label IllegalStateException. An
     * exception from enrolTrcLevel2 itself leaves the field unchanged.
     */
    private void runLevel2(String script) throws Exception {
        final int stack = DiagtoolReporter.startStack("executeTRC_level_2", "_LLTA");
        boolean ok = false;
        try {
            ScriptResultBuilder scriptResult = this.trustedCoreHandler.enrolTrcLevel2(script);
            if (scriptResult.isFinished()) {
                String data = scriptResult.buildResultJson();

                ok = true;
                trcLevel2Result = data;
            } else {
                ok = false;
                trcLevel2Result = null;
                throw new IllegalStateException("The TRC level 2 script did not finish");
            }
        } finally {
            DiagtoolReporter.endStack(stack, ok, "");
        }
    }

    /**
     * Calls getTrcLevel1Report and discards the report, so only whether it throws matters. Any
     * exception passes to the caller after the stack is closed as failed.
     */
    private void runLevel1() {
        final int stack = DiagtoolReporter.startStack("executeTRC_level_1", "_LLTA");
        boolean ok = false;

        try {
            trustedCoreHandler.getTrcLevel1Report();
            ok = true;
        } finally {
            DiagtoolReporter.endStack(stack, ok, "");
        }
    }

    /**
     * Init enrolment
     *
     * @return the SEAResponse with the trustSessionKeyResult
     */
    public SEAResponse initEnrolment() {
        String exceptionLabel = "";
        String exceptionDetail = "";
        boolean ok = false;

        int masterStack = DiagtoolReporter.startStack("initEnrolment", "LLTA");
        // The response is created before the try so that the catch block can always set its code
        // and label.
        SEAResponse seaResponse = new SEAResponse();
        try {
            // read the public certificate from the identity store
            String certificate = this.trustedCoreHandler.identityStore.getPublicKey();
            // The stored public certificate is Base64 text without line breaks. Its decoded bytes
            // feed the stream that initCertificate later reads through sdkConfig.
            ByteArrayInputStream inputStream = new ByteArrayInputStream(Base64.decode(certificate, Base64.NO_WRAP));

            // Replaces both the config and the engine built by the constructor. setConfig later
            // calls moveSessionKey on this same engine instance, so calling initEnrolment or
            // initPinChange again in between replaces it.
            this.sdkConfig = new CryptoUtils();
            this.sdkConfig.setContext(this.context.getApplicationContext());
            this.sdkConfig.setPlatform(Platform.ANDROID);
            this.sdkConfig.setInputStream(inputStream);

            this.cryptoEngine = new TrustedDataManager(sdkConfig, trustedCoreHandler.getPublicKey());
            /*
             * Init certificate and create the session key
             */
            this.cryptoEngine.initCertificate();

            // A new session key is generated and set before trustSessionKey, which returns the
            // trusted data sent back to the caller.
            SEASessionKeyData sessionKeyData = TrustedDataManager.generateSessionKey();
            this.cryptoEngine.setSessionKey(sessionKeyData);
            // Clears the current identifier, so the following setConfig sets the identifier for
            // the new enrolment.
            this.trustedCoreHandler.identityStore.resetCurrentIdentifier();

            seaResponse.setSeatrustedData(this.cryptoEngine.trustSessionKey());

            // Level 1 runs last. If it throws, the response already carries the trusted session
            // key but its code becomes "99".
            runLevel1();

            exceptionLabel = "";
            seaResponse.setReturnCode("0");
            ok = true;
        } catch (Exception e) {
            seaResponse.setReturnCode("99");
            exceptionDetail += e.getMessage();
            exceptionLabel = e.getClass().getSimpleName();
        }
        seaResponse.setReturnLabel(exceptionLabel);
        // The stack detail joins code, label and message with slashes. For example, success gives
        // "0//", and a failure with a null message gives "99/NullPointerException/null".
        DiagtoolReporter.endStack(masterStack, ok, "" + seaResponse.getReturnCode() + '/' + seaResponse.getReturnLabel() + '/' + exceptionDetail);
        return seaResponse;
    }


    /**
     * Ciphers the pin data with the current session key.
     *
     * @param pinData
     * @return SEAResponse with the trusted pin data
     */
    public SEAResponse registerPin(SEAPinData pinData) {
        SEAResponse seaResponse = null;
        String exceptionLabel = "";
        String exceptionDetail = "";
        // ok starts true, and only the catch block clears it.
        boolean ok = true;
        int masterStack = DiagtoolReporter.startStack("REGISTER_PIN", "LLTA");
        try {
            seaResponse = new SEAResponse();
            seaResponse.setReturnCode("0");
            // cipherPin reloads the session key stored for the current identifier, so this needs a
            // profile set up by setConfig, not just the key from initEnrolment.
            seaResponse.setSeatrustedData(cipherPin(pinData));
        } catch (Exception e) {
            ok = false;
            seaResponse.setReturnCode("99");
            exceptionDetail += e.getMessage();
            exceptionLabel = e.getClass().getSimpleName();
        }
        seaResponse.setReturnLabel(exceptionLabel);
        DiagtoolReporter.endStack(masterStack, ok, "" + exceptionDetail);
        return seaResponse;
    }

    /**
     * Ciphers the new pin with the session key of the current identifier and runs the TRC level 2 script
     *
     * @param pinData
     * @param runLevel2Script
     * @return SEAResponse seaTrustedData
     */
    public SEAResponse changePin(SEAPinData pinData, String runLevel2Script) {
        SEAResponse seaResponse = null;
        String exceptionDetail = "";
        String exceptionLabel = "";
        boolean ok = false;
        int masterStack = DiagtoolReporter.startStack("newPinChange", "LLTA");
        try {
            seaResponse = new SEAResponse();
            seaResponse.setReturnCode("0");

            // The current identifier's session key is stored as JSON. It is parsed with a plain
            // Gson and set on the engine so that trustPin encrypts under that key.
            String seaId = trustedCoreHandler.getCurrentIdentifier();
            String sessionKey = this.trustedCoreHandler.identityStore.getSessionKey(seaId);
            SEASessionKeyData sessionKeyData = new Gson().fromJson(sessionKey, SEASessionKeyData.class);
            this.cryptoEngine.setSessionKey(sessionKeyData);

            //Pin ist nun verschlüsselt
            seaResponse.setSeatrustedData(this.cryptoEngine.trustPin(pinData, SEAPinData.class.getName()));

            // The level 2 script runs after ciphering. If it fails, the response still holds the
            // ciphered PIN, but its code is "99".
            runLevel2(runLevel2Script);

            ok = true;
            exceptionLabel = "";
        } catch (Exception e) {
            ok = false;
            seaResponse.setReturnCode("99");
            exceptionDetail += e.getMessage();
            exceptionLabel = e.getClass().getSimpleName();
        }
        seaResponse.setReturnLabel(exceptionLabel);
        DiagtoolReporter.endStack(masterStack, ok, exceptionDetail);
        return seaResponse;
    }

    /**
     * Test authentication: verifies the context and, if valid, trusts the authentication data
     *
     * @param seaTrustedData
     * @param seaAuthContext
     * @param seaAuthData
     * @return SEAResponse
     */
    public SEAResponse testAuthentication(SEATrustedData seaTrustedData,
                                          SEAAuthContext seaAuthContext, SEAAuthData seaAuthData) {
        SEAResponse seaResponse = null;
        String exceptionDetail = "";
        String exceptionLabel = "";
        Boolean verifyContext;
        boolean ok = false;
        int masterStack = DiagtoolReporter.startStack("testAuthentication", "LLTA");

        try {
            seaResponse = new SEAResponse();
            verifyContext = false;

            // The context is serialised with its adapter and checked against the trusted data for
            // the current identifier. Only a true result leads to trustAuthentData.
            verifyContext = this.cryptoEngine.checkContextWithChallengeKey(trustedCoreHandler.identityStore,
                    trustedCoreHandler.getCurrentIdentifier(), seaTrustedData,
                    authContextGson.toJson(seaAuthContext));

            if (verifyContext) {
                seaResponse.setSeatrustedData(this.cryptoEngine.trustAuthentData(
                        trustedCoreHandler.identityStore, trustedCoreHandler.getCurrentIdentifier(),
                        authDataGson.toJson(seaAuthData)));
                seaResponse.setReturnCode("0");
                ok = true;
            } else {
                // A rejected context gives "99" with an empty label, while an exception gives the
                // exception's class name. Callers can tell the two cases apart by the label.
                seaResponse.setReturnCode("99");
            }

            exceptionLabel = "";
        } catch (Exception e) {
            seaResponse.setReturnCode("99");
            exceptionDetail += e.getMessage();
            exceptionLabel = e.getClass().getSimpleName();
        }

        seaResponse.setReturnLabel(exceptionLabel);
        DiagtoolReporter.endStack(masterStack, ok, exceptionDetail);

        return seaResponse;
    }

    /**
     * Stores the Authent Key in secure storage
     *
     * @param authentKey the authent key to store
     * @return the SEAResponse with the code set to OK (0) or NOK (99)
     */
    public SEAResponse writeAuthentKey(String authentKey) throws ProfileException {
        SEAResponse seaResponse = null;
        String exceptionLabel = "";
        String exceptionDetail = "";
        // ok starts true and is cleared by each failure branch below.
        boolean ok = true;
        int masterStack = DiagtoolReporter.startStack("write_authent_key", "LLTA");

        String tempSeaId;
        // The identifier lookup sits outside the failure handling below. Anything it throws closes
        // the stack as failed and reaches the caller, including the declared ProfileException.
        try {
            seaResponse = new SEAResponse();
            seaResponse.setReturnCode("0");
            tempSeaId = this.trustedCoreHandler.getCurrentIdentifier();
        } catch (Throwable t) {
            // a failing identifier lookup is reported and passed on to the caller
            DiagtoolReporter.endStack(masterStack, false, "");
            throw t;
        }

        // The null-engine check comes first, so when both the engine and the identifier are
        // missing, the label is "CryptoEngine Null".
        if (cryptoEngine == null) {
            exceptionLabel = "CryptoEngine Null";
            ok = false;
            seaResponse.setReturnCode("99");
        } else if (tempSeaId != null) {
            try {
                SafeProfileStore identityStore = this.trustedCoreHandler.identityStore;
                // A nested stack records the store write by itself. saved stays false if
                // setAuthentKey throws, and the exception is then turned into code "99" by the
                // outer catch.
                final int keyStack = DiagtoolReporter.startStack("saveAuthentKey", "_CRYP");
                boolean saved = false;
                try {
                    identityStore.setAuthentKey(tempSeaId, authentKey);
                    saved = true;
                } finally {
                    DiagtoolReporter.endStack(keyStack, saved, "");
                }
            } catch (Exception exc) {
                ok = false;
                seaResponse.setReturnCode("99");
                exceptionDetail += exc.getMessage();
                exceptionLabel = exc.getClass().getSimpleName();
            }
        } else {
            // With no current identifier, nothing is stored, and both the detail and the label say
            // so.
            exceptionDetail += "temp seaId null";
            exceptionLabel = "Temp SeaId Null";
            seaResponse.setReturnCode("99");
            ok = false;
        }
        seaResponse.setReturnLabel(exceptionLabel);
        DiagtoolReporter.endStack(masterStack, ok, exceptionDetail);
        return seaResponse;
    }

    /**
     * Runs the TRC level 2 encrypted script, verifies the context and trusts the authentication data
     * (fingerprint or other)
     *
     * @param runLevel2Script
     * @param seaTrustedData
     * @param seaAuthContext
     * @param seaAuthData
     * @param runLevelTwoResult
     * @return SEAResponse
     */
    public SEAResponse authenticate(String runLevel2Script, SEATrustedData seaTrustedData,
                                    SEAAuthContext seaAuthContext, SEAPlainAuthData seaAuthData, String runLevelTwoResult) {
        SEAResponse seaResponse = null;
        String exceptionDetail = "";
        String exceptionLabel = "";
        Boolean verifyContext;
        boolean ok = false;
        int masterStack = DiagtoolReporter.startStack("authentication", "LLTA");

        try {
            seaResponse = new SEAResponse();
            verifyContext = false;

            // The encrypted level 2 script runs before the context check. An exception stops the
            // method before any check. An unfinished script does not throw, so the flow goes on.
            runLevel2EncScript(runLevel2Script, runLevelTwoResult);

            verifyContext = this.cryptoEngine.checkContextWithChallengeKey(trustedCoreHandler.identityStore,
                    trustedCoreHandler.getCurrentIdentifier(), seaTrustedData,
                    authContextGson.toJson(seaAuthContext));

            if (verifyContext) {
                // Fingerprint data is serialised with its own adapter and tagged with the
                // SEAFingerprintAuthData class name. Any other plain auth data uses the
                // SEAAuthData adapter and class name.
                if (seaAuthData instanceof SEAFingerprintAuthData) {
                    seaResponse.setSeatrustedData(this.cryptoEngine.trustAuthentDataWithName(
                            trustedCoreHandler.identityStore, trustedCoreHandler.getCurrentIdentifier(),
                            fingerprintAuthGson.toJson(seaAuthData), SEAFingerprintAuthData.class.getName()));
                } else {
                    seaResponse.setSeatrustedData(cryptoEngine.trustAuthentDataWithName(
                            trustedCoreHandler.identityStore, trustedCoreHandler.getCurrentIdentifier(),
                            authDataGson.toJson(seaAuthData), SEAAuthData.class.getName()));
                }
                ok = true;
                seaResponse.setReturnCode("0");
            } else {
                seaResponse.setReturnCode("99");
            }
            exceptionLabel = "";
        } catch (Exception e) {
            seaResponse.setReturnCode("99");
            exceptionDetail += e.getMessage();
            exceptionLabel = e.getClass().getSimpleName();
        }
        seaResponse.setReturnLabel(exceptionLabel);
        DiagtoolReporter.endStack(masterStack, ok, exceptionDetail);
        return seaResponse;
    }

    /**
     * Changes current PIN after authentication | trustedPinData, seaAuthContext, seaAuthData
     *
     * @param runLevel2Script
     * @param runLevelTwoResult
     * @param seaTrustedData
     * @param seaAuthContext
     * @param seaAuthData
     * @return SEAResponse
     */
    public SEAResponse changeCurrentPin(String runLevel2Script, String runLevelTwoResult,
                                        SEATrustedData seaTrustedData, SEAAuthContext seaAuthContext, SEAAuthData seaAuthData) {
        SEAResponse seaResponse = null;
        String exceptionDetail = "";
        String exceptionLabel = "";
        int masterStack = DiagtoolReporter.startStack("currentPinChange", "LLTA");
        Boolean verifyContext;

        boolean ok = false;

        try {
            seaResponse = new SEAResponse();
            verifyContext = false;

            // Loads the current identifier's stored session key into the engine before the check,
            // as changePin does.
            String seaId = trustedCoreHandler.getCurrentIdentifier();
            String sessionKey = this.trustedCoreHandler.identityStore.getSessionKey(seaId);
            SEASessionKeyData sessionKeyData = new Gson().fromJson(sessionKey, SEASessionKeyData.class);
            this.cryptoEngine.setSessionKey(sessionKeyData);

            verifyContext = this.cryptoEngine.checkContextWithChallengeKey(trustedCoreHandler.identityStore,
                    trustedCoreHandler.getCurrentIdentifier(), seaTrustedData,
                    authContextGson.toJson(seaAuthContext));

            // The level 2 script runs after the context check but before its result is used, so it
            // runs even when the context is rejected. If it throws, an accepted context still
            // yields "99".
            runLevel2EncScript(runLevel2Script, runLevelTwoResult);

            if (verifyContext) {
                seaResponse.setSeatrustedData(this.cryptoEngine.trustAuthentData(this.trustedCoreHandler.identityStore,
                        this.trustedCoreHandler.getCurrentIdentifier(), authDataGson.toJson(seaAuthData)));
                seaResponse.setReturnCode("0");
                ok = true;
            } else {
                seaResponse.setReturnCode("99");
            }
            exceptionLabel = "";
        } catch (Exception e) {
            ok = false;
            seaResponse.setReturnCode("99");
            exceptionDetail += e.getMessage();
            exceptionLabel = e.getClass().getSimpleName();
        }
        seaResponse.setReturnLabel(exceptionLabel);
        DiagtoolReporter.endStack(masterStack, ok, exceptionDetail);
        return seaResponse;
    }


    /**
     * Creates the profile for the given ids, makes seaId the current identifier and stores its TRC level 2 result
     *
     * @param seaId
     * @param tempSeaId
     * @param runLevel2Script
     * @return SEAResponse
     */
    public SEAResponse setConfig(String seaId, String tempSeaId, String runLevel2Script) {
        SEAResponse seaResponse = null;
        String exceptionLabel = "";
        String exceptionDetail = "";
        boolean ok = false;
        int masterStack = DiagtoolReporter.startStack("setConfig", "LLTA");

        try {
            seaResponse = new SEAResponse();
            // Missing identifiers are rejected before any state changes. This is reported as label
            // NullPointerException with detail "null".
            if (seaId == null || tempSeaId == null) {
                throw new NullPointerException();
            }

            // Order matters. The profile must exist before seaId becomes current and its status
            // INITIALISED. The session key is then moved for seaId, and level 2 is enrolled last.
            // A failure at a later step leaves the earlier steps in place.
            this.trustedCoreHandler.identityStore.createProfile(seaId, tempSeaId);
            this.trustedCoreHandler.setCurrentIdentifier(seaId);
            this.trustedCoreHandler.setEnrollmentStatus(RegistrationState.INITIALISED);
            this.cryptoEngine.moveSessionKey(this.trustedCoreHandler.identityStore, seaId);
            runLevel2(runLevel2Script);
            // runLevel2 throws when its script does not finish, so a finished result, never the
            // cleared null, is what gets stored here.
            this.trustedCoreHandler.identityStore.setTrcLevel2(seaId, trcLevel2Result);
            ok = true;
            seaResponse.setReturnCode("0");
            exceptionLabel = "";
        } catch (Exception e) {
            ok = false;
            seaResponse.setReturnCode("99");
            exceptionDetail += e.getMessage();
            exceptionLabel = e.getClass().getSimpleName();
        }
        seaResponse.setReturnLabel(exceptionLabel);
        DiagtoolReporter.endStack(masterStack, ok, exceptionDetail);
        return seaResponse;
    }

    /**
     * Trust user Data
     *
     * @param seaUserDataList
     * @return SEAResponse with seaTrustedDataDetailList
     */
    public SEAResponse trustUserData(List<SEAUserData> seaUserDataList) {
        SEAResponse seaResponse = null;
        String exceptionLabel = "";
        String exceptionDetail = "";
        boolean ok = true;
        int masterStack = DiagtoolReporter.startStack("trustUserData", "LLTA");

        try {
            seaResponse = new SEAResponse();

            // Each user data entry is trusted by the engine, and the resulting detail list goes
            // back in the response.
            seaResponse.setSeaTrustedDataDetailList(cryptoEngine.trustEnrolmentData(seaUserDataList));
            seaResponse.setReturnCode("0");
            exceptionLabel = "";
        } catch (Exception e) {
            ok = false;
            seaResponse.setReturnCode("99");
            exceptionDetail += e.getMessage();
            exceptionLabel = e.getClass().getSimpleName();
        }
        seaResponse.setReturnLabel(exceptionLabel);
        // Uses the same "code/label/detail" stack format as initEnrolment, for example "0//" on
        // success.
        DiagtoolReporter.endStack(masterStack, ok, seaResponse.getReturnCode() + '/' + seaResponse.getReturnLabel() + '/' + exceptionDetail);
        return seaResponse;
    }

    /**
     * Verifies the context data against the trusted data using the challenge key
     *
     * @param seaTrustedData
     * @param seaAuthContext
     * @return Boolean
     */
    public Boolean verifyContext(SEATrustedData seaTrustedData, SEAAuthContext seaAuthContext) {
        String exceptionDetail = "";

        Boolean verifyContext = false;
        boolean ok = false;
        int masterStack = DiagtoolReporter.startStack("verifyContext", "LLTA");
        try {
            // ok marks that the check ran, not that the context matched, so the stack can report
            // success while false is returned. Any exception gives false.
            verifyContext = this.cryptoEngine.checkContextWithChallengeKey(trustedCoreHandler.identityStore,
                    trustedCoreHandler.getCurrentIdentifier(), seaTrustedData,
                    authContextGson.toJson(seaAuthContext));
            ok = true;
        } catch (Exception e) {
            exceptionDetail += e.getMessage();
            verifyContext = false;
        }
        DiagtoolReporter.endStack(masterStack, ok, exceptionDetail);
        return verifyContext;
    }

    /**
     * Starts fingerprint listening for the given identifier with the caller's callback and returns
     * the result of startListening.
     */
    public boolean verifyPlainSignature(String seaId, FingerprintAuthCallback authCallback)
            throws LowLevelException {
        return plainAuthenticator.startListening(seaId, authCallback);
    }

    /**
     * Derive the key by calling the deriveKey on the crypto engine
     *
     * @param salt The salt to apply
     * @return the byte array as a raw key
     */
    public byte[] deriveKey(byte[] salt) throws CryptoException, NoSuchAlgorithmException, ProfileException {
        // The key is derived from the current identifier's stored data and the salt. Every
        // exception passes to the caller after the stack is closed as failed.
        final int stack = DiagtoolReporter.startStack("deriveKey", "LLTA");

        boolean ok = false;
        try {
            final byte[] key = cryptoEngine.deriveKey(this.trustedCoreHandler.identityStore,
                    this.trustedCoreHandler.getCurrentIdentifier(), salt);
            ok = true;
            return key;
        } finally {
            DiagtoolReporter.endStack(stack, ok, "");
        }
    }

    /**
     * Runs the TRC level 1 check for the authentication
     */
    public SEAResponse initAuthentication() {
        SEAResponse seaResponse = null;
        String exceptionLabel = "";
        String exceptionDetail = "";
        boolean ok = false;
        int masterStack = DiagtoolReporter.startStack("INIT_AUTHENTICATION", "LLTA");

        try {
            seaResponse = new SEAResponse();
            // Authentication setup only runs the TRC level 1 check. The response carries no
            // trusted data.
            runLevel1();

            ok = true;
            exceptionLabel = "";
            seaResponse.setReturnCode("0");
        } catch (Exception e) {
            seaResponse.setReturnCode("99");
            exceptionDetail += e.getMessage();
            exceptionLabel = e.getClass().getSimpleName();
        }
        seaResponse.setReturnLabel(exceptionLabel);
        DiagtoolReporter.endStack(masterStack, ok, exceptionDetail);
        return seaResponse;
    }


    /**
     * Reads the challengeKey from the seaTrustedData and stores it
     *
     * @param seaTrustedData
     * @return SEAResponse
     */
    public SEAResponse writeChallengeKey(SEATrustedData seaTrustedData) {
        SEAResponse seaResponse = null;
        String exceptionLabel = "";
        String exceptionDetail = "";
        // ok starts true and is cleared only in the catch block.
        boolean ok = true;
        int masterStack = DiagtoolReporter.startStack("writeChallengeKey", "LLTA");
        try {
            seaResponse = new SEAResponse();
            String seaId = trustedCoreHandler.getCurrentIdentifier();
            //get and set sessionKey
            String sessionKey = this.trustedCoreHandler.identityStore.getSessionKey(seaId);
            SEASessionKeyData sessionKeyData = new Gson().fromJson(sessionKey, SEASessionKeyData.class);
            this.cryptoEngine.setSessionKey(sessionKeyData);
            this.cryptoEngine.untrustChallengeKey(this.trustedCoreHandler.identityStore, seaId, seaTrustedData);
            exceptionLabel = "";
            seaResponse.setReturnCode("0");
        } catch (Exception e) {
            ok = false;
            seaResponse.setReturnCode("99");
            exceptionDetail += e.getMessage();
            exceptionLabel = e.getClass().getSimpleName();
        }
        seaResponse.setReturnLabel(exceptionLabel);
        DiagtoolReporter.endStack(masterStack, ok, exceptionDetail);
        return seaResponse;
    }

    /**
     * Finalizes authentication by executing runLevel2()
     *
     * @param runLevel2Script
     * @return SEAResponse
     */
    public SEAResponse finalizeAuthentication(String runLevel2Script) {
        SEAResponse seaResponse = null;
        String exceptionDetail = "";
        String exceptionLabel = "";
        boolean ok = false;
        int masterStack = DiagtoolReporter.startStack("finalizeAuthentication", "LLTA");
        try {
            seaResponse = new SEAResponse();
            // Uses the enrol variant of level 2. This updates trcLevel2Result but does not write
            // it to the identity store, unlike setConfig.
            runLevel2(runLevel2Script);
            ok = true;
            seaResponse.setReturnCode("0");
            exceptionLabel = "";
        } catch (Exception exc) {
            ok = false;
            seaResponse.setReturnCode("99");
            exceptionDetail += exc.getMessage();
            exceptionLabel = exc.getClass().getSimpleName();
        }
        seaResponse.setReturnLabel(exceptionLabel);
        DiagtoolReporter.endStack(masterStack, ok, exceptionDetail);
        return seaResponse;
    }

    /**
     * Encrypt the pinData
     *
     * @param pinData
     * @return SEATrustedData
     */
    public SEATrustedData cipherPin(SEAPinData pinData) throws CryptoException, ProfileException {
        boolean ok = false;

        final int stack = DiagtoolReporter.startStack("cipherPin", "_LLTA");
        try {
            // Encrypts under the stored session key of the current identifier, not under any key
            // already on the engine.
            String seaId = this.trustedCoreHandler.getCurrentIdentifier();
            String sessionKey = this.trustedCoreHandler.identityStore.getSessionKey(seaId);
            SEASessionKeyData sessionKeyData = new Gson().fromJson(sessionKey, SEASessionKeyData.class);

            this.cryptoEngine.setSessionKey(sessionKeyData);
            SEATrustedData result = this.cryptoEngine.trustPin(pinData, SEAPinData.class.getName());
            ok = true;
            return result;
        } catch (SafeStorageException safeException) {
            // Store failures become a ProfileException tagged with CIPHER_PIN and the
            // decryption-failure code label. A CryptoException from the engine passes through
            // unchanged.
            throw new ProfileException(safeException.getMessage(), Command.CIPHER_PIN, ResultCode.RC_81_DECRYPTION_FAILURE.getLabel());
        } finally {
            DiagtoolReporter.endStack(stack, ok, "");
        }
    }

    /**
     * Decrypt the trusted data back to pinData
     *
     * @param seaTrustedData
     * @return SEAPinData
     */
    public SEAPinData decipherPin(SEATrustedData seaTrustedData) throws CryptoException, ProfileException {
        boolean ok = false;

        final int stack = DiagtoolReporter.startStack("decipherPin", "_LLTA");
        try {
            String seaId = this.trustedCoreHandler.getCurrentIdentifier();
            String sessionKey = this.trustedCoreHandler.identityStore.getSessionKey(seaId);
            SEASessionKeyData sessionKeyData = new Gson().fromJson(sessionKey, SEASessionKeyData.class);

            // The engine needs the stored session key of the current identifier before untrustPin
            // can turn the trusted data back into PIN data.
            this.cryptoEngine.setSessionKey(sessionKeyData);
            this.trustedCoreHandler.getCurrentIdentifier();
            SEAPinData result = this.cryptoEngine.untrustPin(seaTrustedData);
            ok = true;
            return result;
        } catch (SafeStorageException safeException) {
            // As in cipherPin, only SafeStorageException is translated, here under the
            // DECIPHER_PIN command.
            throw new ProfileException(safeException.getMessage(), Command.DECIPHER_PIN, ResultCode.RC_81_DECRYPTION_FAILURE.getLabel());
        } finally {
            DiagtoolReporter.endStack(stack, ok, "");
        }
    }

    /**
     * Runs the TRC level 1 check for the fingerprint registration
     */

    public SEAResponse initRegisterFingerprint() {
        String exceptionLabel = "";
        String exceptionDetail = "";
        boolean ok = false;
        int masterStack = DiagtoolReporter.startStack("INIT_REGISTER_AF", "LLTA");
        SEAResponse seaResponse = new SEAResponse();
        try {
            // Fingerprint registration setup only runs the TRC level 1 check.
            runLevel1();
            ok = true;
            seaResponse.setReturnCode("0");
            exceptionLabel = "";
        } catch (Exception e) {
            exceptionLabel = e.getClass().getSimpleName();
            exceptionDetail += e.getMessage();
            seaResponse.setReturnCode("99");
            ok = false;
        }
        seaResponse.setReturnLabel(exceptionLabel);
        DiagtoolReporter.endStack(masterStack, ok, exceptionDetail);
        return seaResponse;
    }


    /**
     * Sets the current identifier and loads its TRC level 2 data and session key
     */
    public Boolean setCurrentIdentifier(String currentIdentifier) throws ProfileException {
        final int stack = DiagtoolReporter.startStack("setCurrentIdentifier", "LLTA");
        boolean ok = false;

        try {
            // After switching the identifier, its stored level 2 result replaces trcLevel2Result,
            // and level 1 runs before the session key is loaded.
            this.trustedCoreHandler.setCurrentIdentifier(currentIdentifier);
            this.trcLevel2Result = this.trustedCoreHandler.identityStore.getTrcLevel2(currentIdentifier);

            runLevel1();

            final String jsonData = this.trustedCoreHandler.identityStore.getSessionKey(currentIdentifier);
            // With no stored session key, the engine keeps whatever key it held before. Only a
            // present key replaces it.
            if (jsonData != null) {
                SEASessionKeyData sessionKeyData = new Gson().fromJson(jsonData, SEASessionKeyData.class);
                this.cryptoEngine.setSessionKey(sessionKeyData);

            }
            ok = true;
            // Returns true or throws. A store failure becomes a ProfileException with
            // SET_CURRENT_IDENTIFIER.
            return true;
        } catch (SafeStorageException safeException2) {
            throw new ProfileException(safeException2.getMessage(), Command.SET_CURRENT_IDENTIFIER, ResultCode.RC_81_DECRYPTION_FAILURE.getLabel());
        } finally {
            DiagtoolReporter.endStack(stack, ok, "");
        }
    }


    public SEAResponse initPinChange() throws ProfileException {
        SEAResponse seaResponse = null;
        String exceptionLabel = "";
        String exceptionDetail = "";
        boolean ok = false;
        int masterStack = DiagtoolReporter.startStack("initPinChange", "LLTA");

        try {
            seaResponse = new SEAResponse();
            // Reading the certificate is in the outer try. A SafeStorageException here becomes a
            // ProfileException and is thrown after the stack closes.
            String certificate = this.trustedCoreHandler.identityStore.getPublicKey();
            ByteArrayInputStream inputStream = new ByteArrayInputStream(Base64.decode(certificate, Base64.NO_WRAP));

            this.sdkConfig = new CryptoUtils();

            // Other failures while rebuilding the engine are caught here and reported as code "99"
            // instead of being thrown.
            try {
                this.sdkConfig.setInputStream(inputStream);
                this.sdkConfig.setContext(this.context.getApplicationContext());
                this.sdkConfig.setPlatform(Platform.ANDROID);

                this.cryptoEngine = new TrustedDataManager(sdkConfig,
                        trustedCoreHandler.getPublicKey());

                // Unlike initEnrolment, the fresh session key is moved to the current identifier
                // before initCertificate runs, and the current identifier is not reset.
                final SEASessionKeyData sessionKeyData = TrustedDataManager.generateSessionKey();
                this.cryptoEngine.setSessionKey(sessionKeyData);
                this.cryptoEngine.moveSessionKey(this.trustedCoreHandler.identityStore, this.trustedCoreHandler.getCurrentIdentifier());

                this.cryptoEngine.initCertificate();

                seaResponse.setSeatrustedData(this.cryptoEngine.trustSessionKey());
                runLevel1();

                ok = true;
                exceptionLabel = "";
                seaResponse.setReturnCode("0");
            } catch (Exception e) {
                seaResponse.setReturnCode("99");
                exceptionDetail += e.getMessage();
                exceptionLabel = e.getClass().getSimpleName();
                ok = false;
            }
            seaResponse.setReturnLabel(exceptionLabel);
        } catch (SafeStorageException safeException2) {
            throw new ProfileException(safeException2.getMessage(), Command.INIT_PIN_CHANGE, ResultCode.RC_81_DECRYPTION_FAILURE.getLabel());
        } finally {
            // The stack closes here on every path, with the detail gathered by the inner catch.
            DiagtoolReporter.endStack(masterStack, ok, exceptionDetail);
        }
        return seaResponse;
    }


    /**
     * Maps the status text to a RegistrationState by exact enum name, then stores it through the
     * handler.
     */
    public boolean setFingerprintStatus(String status) throws ProfileException {
        final int stack = DiagtoolReporter.startStack("setFingerprintStatus", "LLTA");

        boolean ok = false;
        RegistrationState state;
        try {
            // valueOf is case-sensitive. "REGISTERED" maps to REGISTERED, while "registered", an
            // unknown name or null becomes UNKNOWN.
            state = RegistrationState.valueOf(status);
            ok = true;
        } catch (IllegalArgumentException | NullPointerException e) {
            state = RegistrationState.UNKNOWN;
        }

        // The state is stored even when parsing failed. The stack's ok reflects only the parsing,
        // and its detail is the store result as "true" or "false".
        boolean result = this.trustedCoreHandler.setFingerprintStatus(state);
        DiagtoolReporter.endStack(stack, ok, "" + result);
        return result;
    }

    /**
     * Uninstall secrets
     *
     * @return true if the secrets of the current identifier were removed
     */
    public Boolean uninstallSecrets() throws ProfileException {
        String exceptionDetail = "";
        boolean ok = false;
        int masterStack = DiagtoolReporter.startStack("uninstallSecrets", "LLTA");
        try {
            // With no current identifier, nothing is removed, false is returned, and the stack
            // closes as failed.
            final String seaId = this.trustedCoreHandler.getCurrentIdentifier();
            if (seaId != null) {
                // The profile is removed first, then two files named after the identifier are
                // deleted. The result of deleteFile is not checked, so a missing file does not
                // fail the call.
                this.trustedCoreHandler.identityStore.removeProfile(seaId);

                //delete cert
                context.deleteFile(seaId + ".LUTs");
                //delete challenge key
                this.context.deleteFile(seaId + ".challengeKey");

                this.trustedCoreHandler.identityStore.resetCurrentIdentifier();

                // After the reset, the first remaining identifier, if there is one, becomes
                // current on the store directly. This skips the level 2 and session-key loading
                // done by setCurrentIdentifier in this class.
                final List<String> seaIdentifiers = this.trustedCoreHandler.identityStore.getIdentifiers();

                // handle the next remaining identifier, if any
                if (!seaIdentifiers.isEmpty()) {
                    String nextSeaIdentifier = seaIdentifiers.get(0);
                    this.trustedCoreHandler.identityStore.setCurrentIdentifier(nextSeaIdentifier);
                }
                ok = true;
                return true;
            } else {
                exceptionDetail += "The deletion did not succeed";
                return false;
            }
        } catch (SafeStorageException safeException) {
            throw new ProfileException(safeException.getMessage(), Command.UNINSTALL_SECRETS, ResultCode.RC_81_DECRYPTION_FAILURE.getLabel());
        } finally {

            DiagtoolReporter.endStack(masterStack, ok, exceptionDetail);
        }
    }


    /**
     * Delegates to the fingerprint key manager's generateKey for the given identifier, with no
     * diagnostics stack.
     */
    public PublicKey getPublicKey(String seaId) throws LowLevelException {
        return plainAuthenticator.generateKey(seaId);
    }

    /**
     * Asks for SIMPLE-level terminal information. The finally block closes the stack before the
     * return. Exceptions are recorded and end in the null return below.
     */
    public SEATerminalInformation getSeaTerminalInformation() {
        boolean ok = false;
        String exceptionDetail = "";
        int masterStack = DiagtoolReporter.startStack("getSeaTerminalInformation", "LLTA");
        try {
            SEATerminalInformation terminalInfo = this.trustedCoreHandler.getTerminalInformation(SecurityLevel.SIMPLE);
            ok = true;
            return terminalInfo;

        } catch (Exception e) {
            exceptionDetail += e.getMessage();

        } finally {

            DiagtoolReporter.endStack(masterStack, ok, exceptionDetail);
        }

        return null;
        // may be null
    }

    /**
     * Same pattern as getSeaTerminalInformation at WITH_LEVEL_1, returning null after any
     * exception.
     */
    public SEATerminalInformation getTerminalInfoLevel1() {
        boolean ok = false;
        String exceptionDetail = "";
        int masterStack = DiagtoolReporter.startStack("getSeaTerminalInformationWithLevel1", "LLTA");

        try {
            SEATerminalInformation terminalInfo = this.trustedCoreHandler.getTerminalInformation(SecurityLevel.WITH_LEVEL_1);
            ok = true;
            return terminalInfo;
        } catch (Exception e) {
            exceptionDetail += e.getMessage();
        } finally {

            DiagtoolReporter.endStack(masterStack, ok, exceptionDetail);
        }

        return null;
        // may be null

    }

    /**
     * Same pattern at WITH_LEVEL_2_ENROL, returning null after any exception.
     */
    public SEATerminalInformation getTerminalInfoLevel2Result() {
        String exceptionDetail = "";
        boolean ok = false;
        int masterStack = DiagtoolReporter.startStack("getSeaTerminalInformationWithLvl2Result", "LLTA");

        try {

            SEATerminalInformation terminalInfo = this.trustedCoreHandler.getTerminalInformation(SecurityLevel.WITH_LEVEL_2_ENROL);
            ok = true;
            return terminalInfo;
        } catch (Exception e) {
            exceptionDetail += e.getMessage();
        } finally {
            DiagtoolReporter.endStack(masterStack, ok, exceptionDetail);
        }

        return null;
        // may be null


    }

    /**
     * Same pattern at WITH_LEVEL_2_RUN, returning null after any exception.
     */
    public SEATerminalInformation getTerminalInfoLevel2Check() {
        String exceptionDetail = "";
        boolean ok = false;
        int masterStack = DiagtoolReporter.startStack("getSeaTerminalInformationWithLvl2Check", "LLTA");

        try {
            SEATerminalInformation terminalInfo = this.trustedCoreHandler.getTerminalInformation(SecurityLevel.WITH_LEVEL_2_RUN);
            ok = true;
            return terminalInfo;
        } catch (Exception e) {
            exceptionDetail += e.getMessage();

        } finally {
            DiagtoolReporter.endStack(masterStack, ok, exceptionDetail);
        }

        return null;
        // may be null

    }

    /**
     * Returns the handler's current identifier directly, with no diagnostics stack.
     */
    public String getSeaId() throws ProfileException {
        return this.trustedCoreHandler.getCurrentIdentifier();
    }

    public Boolean getCurrentStatus() throws ProfileException {
        final int stack = DiagtoolReporter.startStack("getCurrentStatus", "LLTA");
        boolean ok = false;

        try {
            RegistrationState currentStatus = this.trustedCoreHandler.getCurrentStatus();
            // Only REGISTERED counts. The INITIALISED state set by setConfig gives false until
            // setEndEnrolmentDetails runs.
            Boolean isRegistered = RegistrationState.REGISTERED.equals(currentStatus);
            ok = true;
            return isRegistered;
        } finally {
            DiagtoolReporter.endStack(stack, ok, "");
        }
    }

    public List<String> getIdentifiers() throws ProfileException {
        int stack = DiagtoolReporter.startStack("getIdentifier", "LLTA");
        boolean ok = false;
        try {
            // Uses getIdentifiersWithRandomIds, not the getIdentifiers call used in
            // uninstallSecrets.
            List<String> identifiers = this.trustedCoreHandler.identityStore.getIdentifiersWithRandomIds();
            ok = true;
            return identifiers;
        } catch (SafeStorageException safeException2) {
            throw new ProfileException(safeException2.getMessage(), Command.GET_IDENTIFIER, ResultCode.RC_81_DECRYPTION_FAILURE.getLabel());
        } finally {
            DiagtoolReporter.endStack(stack, ok, "");
        }
    }

    public String getFingerprintStatus() throws ProfileException {

        int stack = DiagtoolReporter.startStack("getFingerprintStatus", "LLTA");
        RegistrationState fingerprintStatus = this.trustedCoreHandler.getFingerprintStatus();
        // NOT_REGISTERED is reported as an empty string, and any other state as its enum name, for
        // example "UNKNOWN".
        String statusName = RegistrationState.NOT_REGISTERED.equals(fingerprintStatus) ? "" : fingerprintStatus.name();
        DiagtoolReporter.endStack(stack, true, "" + statusName);
        return statusName;
    }

    public void removeFingerprintStatus() throws ProfileException {
        int stack = DiagtoolReporter.startStack("removeFingerprintStatus", "LLTA");
        // After this, getFingerprintStatus returns an empty string.
        this.trustedCoreHandler.setFingerprintStatus(RegistrationState.NOT_REGISTERED);
        DiagtoolReporter.endStack(stack, true, "");
    }

    public boolean setEndEnrolmentDetails() throws ProfileException {
        final int stack = DiagtoolReporter.startStack("setEndEnrolmentDetails", "LLTA");
        boolean ok = false;
        try {
            // Sets REGISTERED, after which getCurrentStatus reports true. The handler's update
            // result is returned as is.
            boolean updated = this.trustedCoreHandler.setEnrollmentStatus(RegistrationState.REGISTERED);
            ok = true;
            return updated;
        } finally {
            DiagtoolReporter.endStack(stack, ok, "");
        }
    }

    public void resetPlainAuthenticator() {
        // Stops the listening started by verifyPlainSignature.
        this.plainAuthenticator.stopListening();
    }

    /**
     * Runs the level 2 script through runTrcLevel2 with the earlier result as input. The built
     * result JSON is discarded. An unfinished script only marks the stack as failed and does not
     * throw, unlike runLevel2.
     */
    private void runLevel2EncScript(final String runLevel2Script, final String runLevelTwoResult) throws Exception {
        final int stack = DiagtoolReporter.startStack("executeTRCLevel2EncScript", "_LLTA");
        boolean ok = false;
        try {
            ScriptResultBuilder scriptResult = this.trustedCoreHandler.runTrcLevel2(runLevel2Script, runLevelTwoResult);
            if (scriptResult.isFinished()) {
                scriptResult.buildResultJson();
                ok = true;
            }
        } finally {
            DiagtoolReporter.endStack(stack, ok, "");
        }
    }


}
