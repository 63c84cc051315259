/*
 * Runs a device activation as an Android AsyncTask. On a background thread it fetches a challenge
 * key from the server and writes it through SeaAuthFacade, downloads an authent key and writes it
 * Base64-encoded, then runs a local test authentication and sends its result to the server. Each
 * stage is followed by isCancelled checks and reported through publishProgress, whose three
 * integers onProgressUpdate copies onto an ActivationClient as state, error code and activation
 * flag. Failures become SdkCommonResponse codes plus a step value. Two server codes store the
 * challenge response on the client, so a later run with the override flag can skip straight to
 * test authentication.
 */
package com.alremex.bfi.wta.high.activation;

import android.os.AsyncTask;
import android.util.Base64;

import com.alremex.bfi.sea.authentication.SeaAuthFacade;
import com.alremex.bfi.sea.protocol.common.SEAAuthData;
import com.alremex.bfi.sea.protocol.common.SEAClearData;
import com.alremex.bfi.sea.protocol.common.SEAPinData;
import com.alremex.bfi.sea.protocol.common.SEAResponse;
import com.alremex.bfi.sea.protocol.common.SEATerminalInformation;
import com.alremex.bfi.sea.protocol.common.SEATrustedData;
import com.alremex.bfi.wta.high.client.ClientBase;
import com.alremex.bfi.wta.high.client.ActivationClient;
import com.alremex.bfi.wta.protocol.exceptions.LowLevelException;
import com.alremex.bfi.wta.protocol.codeError.CodeErrorGetter;
import com.alremex.bfi.wta.protocol.codeError.CodeErrorHighLevel;
import com.alremex.bfi.wta.protocol.codeError.CodeErrorLowLevel;
import com.alremex.bfi.wta.protocol.codeError.CodeErrorServer;
import com.alremex.bfi.wta.protocol.common.SdkCommonResponse;
import com.alremex.bfi.wta.protocol.common.TermInfosWrapper;
import com.alremex.bfi.wta.protocol.exceptions.HighLevelException;
import com.alremex.bfi.wta.protocol.exceptions.ServerException;
import com.alremex.bfi.wta.protocol.network.TaNetworkClient;
import com.alremex.bfi.wta.protocol.request.OOB.Objects.GetAuthentKeyActionRequestObject;
import com.alremex.bfi.wta.protocol.request.OOB.Objects.GetChallengeKeyActionRequestObject;
import com.alremex.bfi.wta.protocol.request.OOB.Objects.TestAuthenticationRequestObject;
import com.alremex.bfi.wta.protocol.request.OOB.containers.GetAuthentKeyActionRequest;
import com.alremex.bfi.wta.protocol.request.OOB.containers.GetChallengeKeyActionRequest;
import com.alremex.bfi.wta.protocol.request.OOB.containers.TestAuthenticationRequest;
import com.alremex.bfi.wta.protocol.response.OOB.Objects.GetChallengeKeyActionResponseObject;
import com.alremex.bfi.wta.protocol.response.OOB.Objects.TestAuthenticationResponseObject;
import com.alremex.bfi.wta.protocol.response.OOB.containers.GetChallengeKeyActionResponse;
import com.alremex.bfi.wta.protocol.response.OOB.containers.TestAuthenticationResponse;
import com.alremex.a.a.diag.DiagtoolReporter;
import com.alremex.a.a.module.SdkModule;
import com.google.gson.Gson;
import com.ta.android.fido.crypto.AesCrypto;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

@SuppressWarnings("unchecked")
public final class ActivationTask extends AsyncTask<Object, Integer, SdkCommonResponse> {

    /**
     * Taken from objTab[5] at the start of each run. onProgressUpdate reads it on the UI thread
     * and only forwards values when it is an ActivationClient.
     */
    private ClientBase client;
    /**
     * Reset to TA_SDK at the start of doInBackground and switched to TA_SERVER only in the
     * ServerException handler, so getSource tells which side produced the last outcome.
     */
    private String source = "TA_SDK";
    private TaNetworkClient apiService;
    private AesCrypto packer;


    /**
     * The network client is kept for the three server calls; getApi is called on it again for each
     * request.
     */
    public ActivationTask(TaNetworkClient apiService) {
        this.apiService = apiService;
        packer = new AesCrypto();
    }


    /**
     * Runs the activation workflow: challenge key, authent key download and test authentication.
     * Progress is published as (progress, step, activation flag).
     *
     * @return response response to return
     */
    @Override
    protected final SdkCommonResponse doInBackground(
            Object[] objTab) {

        // Collects diagnostic text from each failure path. The outer finally hands it, with res,
        // to DiagtoolReporter.endStack, so it is reported whether the run succeeds, fails or
        // throws.
        String message = "";
        // Paired with endStack in the outer finally; the id ties the two calls together.
        int idStack = DiagtoolReporter.startStack("doInBackground", "HLTA");
        source = "TA_SDK";
        // Stays false unless the flow reaches the end of the success path.
        boolean res = false;

        try {
            SdkModule module = SdkModule.SDK_HIGH;

            // These three values are what publishProgress sends. The catch blocks overwrite step
            // and activationFlag so that the inner finally reports the outcome.
            int step = 5;
            double progress = 0;
            int activationFlag = 0;

            // Step 0
            publishProgress((int) Math.round(0.0), 5, 0);

            CodeErrorGetter codeErrorGetter = new CodeErrorGetter();
            Gson gson = new Gson();

            ///////////////////// INITIALISATION ///////////////////////////////

            SeaAuthFacade seaAuthFacade = (SeaAuthFacade) objTab[0];
            // objTab is read by position: index 0 is the facade, 2 the optional trusted PIN data,
            // 3 terminal info, 5 the client and 6 the override flag. A cast or index error here
            // happens outside the inner try, so only the outer finally runs.
            SEATrustedData trustedData = (SEATrustedData) objTab[2];
            TermInfosWrapper termInfos = (TermInfosWrapper) objTab[3];

            client = (ClientBase) objTab[5];

            // When true, the run is a reconnection. The challenge key and authent key stages are
            // skipped, and the challenge response kept on the client is reused.
            Boolean override = (Boolean) objTab[6];

            SdkCommonResponse response = new SdkCommonResponse();

            module = SdkModule.SDK_HIGH;
            long startTime = System.currentTimeMillis();

            GetChallengeKeyActionRequestObject requestObject = new GetChallengeKeyActionRequestObject();
            GetChallengeKeyActionRequest requestContainer = new GetChallengeKeyActionRequest();
            GetAuthentKeyActionRequestObject getAuthentKeyActionRequestObject = new GetAuthentKeyActionRequestObject();
            GetAuthentKeyActionRequest getAuthentKeyActionRequest = new GetAuthentKeyActionRequest();
            TestAuthenticationRequestObject testAuthenticationRequestObject = new TestAuthenticationRequestObject();
            TestAuthenticationRequest testAuthenticationRequest = new TestAuthenticationRequest();
            TestAuthenticationResponseObject responseObjectTestAuth = new TestAuthenticationResponseObject();
            TestAuthenticationResponse responseContainerTestAuthentication = new TestAuthenticationResponse();
            ///////////////////// INITIALISATION ///////////////////////////////

            GetChallengeKeyActionResponseObject responseObject = null;

            try {
                // Cancellation is checked between stages and always ends as ERROR_TECHNICAL, which
                // the HighLevelException handler turns into step 99.
                if (isCancelled()) {
                    module = SdkModule.SDK_HIGH;
                    message += "activateThread canceled";
                    throw new HighLevelException(CodeErrorHighLevel.ERROR_TECHNICAL);
                }

                // Level-2 terminal info is fetched before the override branch, so both paths need
                // it. A null value ends the run as a low-level technical error.
                SEATerminalInformation seaTermInfosLvl2 = termInfos.getSeaTerminalInformationWithLvl2Result();
                termInfos.getExtendedSDKVersion();
                module = SdkModule.SDK_HIGH;

                if (seaTermInfosLvl2 == null) {
                    message += "seaTermInfos null";
                    throw new LowLevelException("getSeaTerminalInformationWithLvl2Result");
                }

                ///////////////////////////// GetChallenge ///////////////////////////////////////////////
                // CURRENTIDENTIFIER //
                String seaId;
                // The same seaId is used in the challenge, authent key and test authentication
                // requests.
                if ((seaId = seaAuthFacade.getSeaId()) == null) {
                    message += "seaId null";
                    throw new LowLevelException("getCurrentIdentifier");
                }

                if (override) {
                    // Reconnection: reuse the challenge key response kept by the client
                    step = 5;
                    // Progress jumps to 90 and step 6, the same values the full path reaches after
                    // the authent key is written. The client therefore continues from the point
                    // where a full download would stop.
                    if (client instanceof ActivationClient) {
                        responseObject = ((ActivationClient) client).challengeKeyResponse;
                        progress = 90;
                        step = 6;
                        publishProgress((int) Math.round(progress), step, 0);
                    } else {
                        responseObject = null;
                        progress = 0;
                    }

                } else {
                    // Request
                    requestObject.setSeaId(seaId);
                    requestObject.setSeaTerminalInformation(seaTermInfosLvl2);
                    requestContainer.setGetChallengeKeyAction(requestObject);

                    GetChallengeKeyActionResponse responseContainer;
                    // execute runs the call synchronously on this background thread. A null body
                    // is turned into an IOException, so transport failures and empty replies both
                    // end as ERROR_NETWORK, step 91.
                    try {
                        // Synchronous call
                        responseContainer = apiService.getApi().getChallengeKeyAction(requestContainer).execute().body();
                        // Check response received
                        if (responseContainer == null) {
                            throw new IOException("Response is null");
                        }
                    } catch (IOException e) {
                        message += "network error on getChallengeKeyAction - " + e.getMessage();
                        throw new HighLevelException(CodeErrorHighLevel.ERROR_NETWORK);
                    }
                    module = SdkModule.SDK_HIGH;
                    responseObject = responseContainer.getResponse();

                    // Check server return code
                    if (!(codeErrorGetter.uniformCode(responseObject.getReturnCode())).equals(CodeErrorServer.OK.getValue())) {
                        // The return code goes through uniformCode before it is compared with OK.
                        // Any other code raises a ServerException carrying the server code and
                        // label, which the handler below sorts into specific cases.
                        throw new ServerException(responseObject.getReturnCode(), "getChallengeKeyAction", responseObject.getReturnLabel());
                    }

                    if (isCancelled()) {
                        throw new HighLevelException(CodeErrorHighLevel.ERROR_TECHNICAL);
                    }

                    // WriteChallengeKey
                    SEAResponse responseToCheck = seaAuthFacade.writeChallengeKey(responseObject.getSeaTrustedChallengeKey());

                    // Checks
                    if (!(codeErrorGetter.uniformCode(responseToCheck.getReturnCode())).equals(CodeErrorLowLevel.OK.getValue())) {
                        // A rejected challenge key is a low-level failure and ends as
                        // ERROR_TECHNICAL with step 99.
                        throw new LowLevelException("writeChallengeKey");
                    }

                    if (isCancelled()) {
                        throw new HighLevelException(CodeErrorHighLevel.ERROR_TECHNICAL);
                    }

                    ///////////////////////////// GetSeaTermInfos ///////////////////////////////////////////////

                    SEATerminalInformation seaTermInfos;
                    // From here on, the plain terminal info is used, not the level-2 one taken for
                    // the challenge request.
                    if ((seaTermInfos = termInfos.getSeaTerminalInformation()) == null) {
                        message += "seaTermInfos null";
                        throw new LowLevelException("getSeaTerminalInformation");
                    }

                    ///////////////////////////// GetAuthentKeyAction ///////////////////////////////////////////////

                    getAuthentKeyActionRequestObject.setSeaId(seaId);
                    getAuthentKeyActionRequestObject.setSeaTerminalInformation(seaTermInfos);
                    getAuthentKeyActionRequest.setGetAuthentKeyAction(getAuthentKeyActionRequestObject);

                    module = SdkModule.SDK_HIGH;
                    // Holds the whole key in memory, so its size can be checked before anything is
                    // written.
                    ByteArrayOutputStream authentKeyBuffer = new ByteArrayOutputStream();
                    try {
                        // A missing body or a read error is caught below and reported as
                        // ERROR_NETWORK.
                        InputStream authentKeyStream = apiService.getApi().getAuthentKeyAction(getAuthentKeyActionRequest).execute().body().byteStream();

                        int nRead;
                        int totalRead = 0;
                        byte[] data = new byte[16384];
                        module = SdkModule.SDK_HIGH;
                        // Reads at most 16384 bytes per pass and checks for cancellation after
                        // each chunk.
                        while ((nRead = authentKeyStream.read(data, 0, 16384)) != -1) {
                            if (isCancelled()) {
                                throw new HighLevelException(CodeErrorHighLevel.ERROR_TECHNICAL);
                            }
                            authentKeyBuffer.write(data, 0, nRead);

                            // Download progress, capped at 90 %
                            totalRead += nRead;
                            // Progress is measured against the expected 770048 bytes and capped at
                            // 90, leaving the rest for test authentication. For example, after
                            // 385024 bytes it is 38502400 / 770048 = 50; a full download gives
                            // 100, which is clamped to 90.
                            progress = (double) (totalRead * 100) / 770048.0;
                            if (progress > 90.0) {
                                progress = 90.0;
                            }
                            publishProgress((int) Math.round(progress), 5, 0);
                        }
                        authentKeyBuffer.flush();
                        module = SdkModule.SDK_HIGH;
                    } catch (Exception e1) {
                        message += e1.getMessage();
                        // getClass().equals matches only HighLevelException itself. The
                        // cancellation thrown inside the loop therefore stays ERROR_TECHNICAL,
                        // while any other exception, including one from a missing body, becomes
                        // ERROR_NETWORK.
                        if (e1.getClass().equals(HighLevelException.class)) {
                            throw new HighLevelException(CodeErrorHighLevel.ERROR_TECHNICAL);
                        }
                        throw new HighLevelException(CodeErrorHighLevel.ERROR_NETWORK);
                    }

                    // The authent key is expected to be exactly 770048 bytes long
                    if (authentKeyBuffer.size() != 770048) {
                        module = SdkModule.SDK_HIGH;
                        message += "content length error -";
                        step = 5;
                        // A download of the wrong length is raised as a server technical error. It
                        // goes through the ServerException handler, which also sets source to
                        // TA_SERVER.
                        throw new ServerException(CodeErrorServer.ERROR_TECHNICAL.getValue(), "getAuthentKeyAction", "");
                    }

                    // Step 6 marks a key that has been downloaded and size-checked; progress keeps
                    // its capped value.
                    step = 6;
                    publishProgress((int) Math.round(progress), step, 0);

                    if (isCancelled()) {
                        message += "activateThread canceled";
                        throw new HighLevelException(CodeErrorHighLevel.ERROR_TECHNICAL);
                    }

                    // The raw key bytes are Base64-encoded with NO_WRAP, so the string has no line
                    // breaks, before the facade writes them.
                    SEAResponse writeAuthentKeySEAResponse = seaAuthFacade.writeAuthentKey(AesCrypto.encodeBase64(authentKeyBuffer.toByteArray(), Base64.NO_WRAP));

                    // Checks
                    if (!(codeErrorGetter.uniformCode(writeAuthentKeySEAResponse.getReturnCode())).equals(CodeErrorLowLevel.OK.getValue())) {
                        throw new LowLevelException("writeAuthentKey");
                    }
                }

                ///////////////////////////// TestAuthentication ///////////////////////////////////////////////

                SEAAuthData seaAuthData = new SEAAuthData();
                // Starts as an empty SEAPinData. decipherPin replaces it only when trustedData and
                // its data are both non-null.
                SEAPinData pinData = new SEAPinData();

                // Decipher PIN
                if (trustedData != null) {
                    if (trustedData.getData() != null) {
                        pinData = seaAuthFacade.decipherPin(trustedData);
                    }
                }
                // No PIN given: use an empty one
                if (pinData.getPin() == null) {
                    pinData.setPin("");
                }

                seaAuthData.setPin(pinData.getPin());
                // Both paths read the auth contexts from responseObject here, which is why a
                // reconnection needs the challenge response stored earlier.
                seaAuthData.setAuthContext(responseObject.getSeaAuthContext());

                if (isCancelled()) {
                    message += "activateThread canceled";
                    throw new HighLevelException(CodeErrorHighLevel.ERROR_TECHNICAL);
                }

                // Runs the local test authentication with the trusted and plain auth contexts and
                // the PIN. The trusted data it returns is sent to the server below.
                SEAResponse testAuthentResponse = seaAuthFacade.testAuthentication(responseObject.getSeaTrustedAuthContext(), responseObject.getSeaAuthContext(), seaAuthData);
                module = SdkModule.SDK_HIGH;

                // Checks
                if (!(codeErrorGetter.uniformCode(testAuthentResponse.getReturnCode())).equals(CodeErrorLowLevel.OK.getValue())) {
                    message += "testAuthent failed";
                    throw new LowLevelException("testAuthentication");
                }

                SEATerminalInformation seaTermInfos;
                if ((seaTermInfos = termInfos.getSeaTerminalInformation()) == null) {
                    message += "seaTermInfos null";
                    throw new LowLevelException("getSeaTerminalInformation");
                }

                // Requests
                testAuthenticationRequestObject.setSeaId(seaId);
                testAuthenticationRequestObject.setSeaTerminalInformation(seaTermInfos);
                // The trusted data from the local test authentication is what the server checks.
                testAuthenticationRequestObject.setSeaTrustedAuthData(testAuthentResponse.getSeatrustedData());
                testAuthenticationRequest.setTestAuthenticationAction(testAuthenticationRequestObject);

                try {
                    responseContainerTestAuthentication = apiService.getApi().testAutenticationAction(testAuthenticationRequest).execute().body();
                    if (responseContainerTestAuthentication == null) {
                        throw new IOException("Response is null");
                    }
                } catch (IOException e1) {
                    message += "network error on testAuthenticationAction - " + e1.getMessage();
                    throw new HighLevelException(CodeErrorHighLevel.ERROR_NETWORK);
                }
                module = SdkModule.SDK_HIGH;
                responseObjectTestAuth = responseContainerTestAuthentication.getResponse();

                // Progress 95 is published with the current step, which is 6 on both paths when
                // this point is reached.
                progress = 95;
                publishProgress((int) Math.round(progress), step, 0);

                if (!(codeErrorGetter.uniformCode(responseObjectTestAuth.getReturnCode())).equals(CodeErrorServer.OK.getValue())) {
                    message += "error on testAuthenticationAction";
                    // The SEA_P_TAU_01 and SEA_P_TAU_02 codes leave through this exception and get
                    // their own branch in the handler.
                    throw new ServerException(responseObjectTestAuth.getReturnCode(), "testAuthenticationAction", responseObjectTestAuth.getReturnLabel());
                }

                List<SEAClearData> seaClearDataList = responseObjectTestAuth.getSeaClearDataList();
                // Clear data is stored on the client only when the server returned a list.
                if (seaClearDataList != null) {
                    ((ActivationClient) client).setClearDataList(responseObjectTestAuth.getSeaClearDataList());
                }

                if (isCancelled()) {
                    throw new HighLevelException(CodeErrorHighLevel.ERROR_TECHNICAL);
                }

                // Enrolment is marked finished only after the server has accepted the test
                // authentication.
                seaAuthFacade.setEndEnrolmentDetails();

                response.setSdkReturnCode(CodeErrorHighLevel.OK.getValue());
                response.setSdkReturnLabel(CodeErrorHighLevel.OK.getTag());

                progress = 100;
                step = 0;
                // Progress 100 with step 0 marks success; the inner finally publishes the same
                // values again.
                publishProgress((int) Math.round(progress), step, 0);

                // Drops the stored challenge response after a success, so a later override run on
                // this client finds null.
                if (client instanceof ActivationClient) {
                    ((ActivationClient) client).challengeKeyResponse = null;
                }
                res = true;

            } catch (LowLevelException lle) {
                message += "LL exception : " + lle.getMessage();

                response.setSdkReturnCode(CodeErrorHighLevel.ERROR_TECHNICAL.getValue());
                response.setSdkReturnLabel(CodeErrorHighLevel.ERROR_TECHNICAL.getTag());

                // Low-level failures always report step 99 with the high-level technical code.
                step = 99;

            } catch (HighLevelException hle) {
                message += "- " + hle.getCodeError();

                // Network errors give step 91 and technical errors give step 99. Any other code
                // leaves step at the value it had when the exception was thrown.
                if ((hle.getCodeError()).equals(CodeErrorHighLevel.ERROR_NETWORK)) {
                    step = 91;
                } else if ((hle.getCodeError()).equals(CodeErrorHighLevel.ERROR_TECHNICAL)) {
                    step = 99;
                }

                response.setSdkReturnCode(hle.getCodeError().getValue());
                response.setSdkReturnLabel(hle.getCodeError().getTag());

            } catch (ServerException see) {
                message += see.getMessage();
                module = SdkModule.SDK_HIGH;

                // Each recognised server code is replaced by its high-level counterpart and a
                // fixed step: force-version gives 94, maintenance 95 and timeout 97. Each of them
                // resets the activation flag to 0.
                if (codeErrorGetter.uniformCode(see.getReturnCode()).equals(CodeErrorServer.ERROR_CHECKVERSION_FORCE.getValue())) {

                    response.setSdkReturnCode(CodeErrorHighLevel.ERROR_CHECKVERSION_FORCE.getValue());
                    response.setSdkReturnLabel(CodeErrorHighLevel.ERROR_CHECKVERSION_FORCE.getTag());

                    activationFlag = 0;
                    step = 94;

                } else if (codeErrorGetter.uniformCode(see.getReturnCode()).equals(CodeErrorServer.ERROR_SERVER_MAINTENANCE.getValue())) {

                    response.setSdkReturnCode(CodeErrorHighLevel.ERROR_SERVER_MAINTENANCE.getValue());
                    response.setSdkReturnLabel(CodeErrorHighLevel.ERROR_SERVER_MAINTENANCE.getTag());

                    activationFlag = 0;
                    step = 95;

                } else if (codeErrorGetter.uniformCode(see.getReturnCode()).equals(CodeErrorServer.ERROR_TIMEOUT.getValue())) {

                    response.setSdkReturnCode(CodeErrorHighLevel.ERROR_TIMEOUT.getValue());
                    response.setSdkReturnLabel(CodeErrorHighLevel.ERROR_TIMEOUT.getTag());

                    activationFlag = 0;
                    step = 97;
                } else {
                    // For SEA_P_TAU_01 and SEA_P_TAU_02, the server code and label are passed
                    // through unchanged. responseObject is kept on the client for an override
                    // retry, and step 7 is reported. Only SEA_P_TAU_02 sets the activation flag to
                    // 1.
                    if (codeErrorGetter.uniformCode(see.getReturnCode()).equals(CodeErrorServer.SEA_P_TAU_01.getValue()) ||
                            codeErrorGetter.uniformCode(see.getReturnCode()).equals(CodeErrorServer.SEA_P_TAU_02.getValue())) {

                        response.setSdkReturnCode(see.getReturnCode());
                        response.setSdkReturnLabel(see.getReturnLabel());

                        // Kept for a later run with override set
                        if (client instanceof ActivationClient) {
                            ((ActivationClient) client).challengeKeyResponse = responseObject;
                        }

                        step = 7;
                        if (codeErrorGetter.uniformCode(see.getReturnCode()).equals(CodeErrorServer.SEA_P_TAU_02.getValue())) {
                            activationFlag = 1;
                        } else {
                            activationFlag = 0;
                        }

                    } else {
                        // Any other server code is passed through as it is, with step 99.
                        response.setSdkReturnCode(see.getReturnCode());
                        response.setSdkReturnLabel(see.getReturnLabel());

                        activationFlag = 0;
                        step = 99;
                    }
                }

                this.source = "TA_SERVER";

            } catch (Exception e) {
                // Anything not caught above becomes ERROR_TECHNICAL, but step is left at whatever
                // value it had reached.
                message += e.getMessage();

                response.setSdkReturnCode(CodeErrorHighLevel.ERROR_TECHNICAL.getValue());
                response.setSdkReturnLabel(CodeErrorHighLevel.ERROR_TECHNICAL.getTag());

            } finally {
                // Publishes the final progress, step and flag for each outcome. onProgressUpdate
                // later reads the step as an error code.
                publishProgress((int) Math.round(progress), step, activationFlag);
            }

            long execTime = System.currentTimeMillis() - startTime;
            module = SdkModule.SDK_HIGH;
            module = SdkModule.SDK_HIGH;

            // The response always has a return code and label set by either the success path or
            // one of the handlers.
            return response;
        } finally {
            // Closes the diagnostic stack opened at the start and reports success and the
            // collected message, even if an exception escapes.
            DiagtoolReporter.endStack(idStack, res, message);
        }
    }


    @Override
    protected final void onProgressUpdate(Integer... values) {
        // values[0] is the percentage, values[1] the step and values[2] the activation flag. The
        // step is converted to a string, normalised by uniformCode and mapped by getErrorCodeHigh.
        // For example, a network failure publishes (progress, 91, 0), so the client's error code
        // is the mapping of "91".
        super.onProgressUpdate(values);
        if (client instanceof ActivationClient) {
            CodeErrorGetter codeErrorGetter = new CodeErrorGetter();
            ActivationClient emClient = (ActivationClient) client;
            emClient.setErrorCode(codeErrorGetter.getErrorCodeHigh(codeErrorGetter.uniformCode(String.valueOf(values[1]))));

            emClient.setState(values[0]);

            emClient.setActivationFlag((values[2]));

        }
    }


    /**
     * Returns TA_SERVER when the last run ended in the ServerException handler, and TA_SDK
     * otherwise.
     */
    public final String getSource() {
        return source;
    }

}
