/*
 * Gives an app one object for activation, authentication, PIN changes, biometric factors, header
 * commands and configuration, with nearly every public method forwarding to one client built in
 * the constructor. The constructor registers the Conscrypt security provider and sets up
 * diagnostics. It then creates one authentication facade, one SeaAuthFacade and one NetworkClient,
 * which the clients share. This class hands configuration data and the network service to the
 * clients only in checkSDK(List), so calls made before that reach clients this class has not yet
 * configured.
 */
package com.alremex.bfi.wta.high;

import android.content.Context;

import com.alremex.a.a.diag.DiagtoolReporter;
import com.alremex.bfi.sea.authentication.SeaAuthFacade;
import com.alremex.bfi.wta.high.client.ActivationClient;
import com.alremex.bfi.wta.high.client.AuthenticationClient;
import com.alremex.bfi.wta.high.client.BiometricAuthClient;
import com.alremex.bfi.wta.high.client.CodeUtils;
import com.alremex.bfi.wta.high.client.PinChangeHandler;
import com.alremex.bfi.wta.protocol.codeError.CodeErrorHighLevel;
import com.alremex.bfi.wta.protocol.common.ConfReader;
import com.alremex.bfi.wta.protocol.common.ConfigurationData;
import com.alremex.bfi.wta.protocol.common.SdkCommonResponse;
import com.alremex.bfi.wta.protocol.common.SdkDataRequest;
import com.alremex.bfi.wta.protocol.common.SdkRequest;
import com.alremex.bfi.wta.protocol.exceptions.HighLevelException;
import com.alremex.bfi.wta.protocol.network.TaNetworkClient;
import com.ta.android.command.HeaderCommand;
import com.ta.android.diagtool.Diagtool;
import com.ta.android.diagtool.exception.DiagtoolException;
import com.ta.android.fido.SesameAuthFacade;
import com.ta.android.network.NetworkClient;

import java.security.Security;
import java.util.ArrayList;
import java.util.List;

import org.conscrypt.Conscrypt;

public class Wrapper {
    private static final String TA_SDK = "TA_SDK";
    private ActivationClient enrollment;
    /**
     * Shared by every client and by the configuration reader; it is built on top of business, so
     * it must be created after it.
     */
    private SeaAuthFacade wrapperSea;
    /**
     * Besides forwarding several calls, this object is the source of configuration data and of the
     * network service in checkSDK(List), and it is the activation client's callback.
     */
    private CodeUtils configuration;
    /**
     * Null until checkSDK(List) stores the service taken from the configuration utility; that same
     * reference is then set on the shared network client and on each client.
     */
    private TaNetworkClient taService;
    private SesameAuthFacade business;
    private PinChangeHandler pinChange;
    private BiometricAuthClient authenticationFactor;
    private AuthenticationClient authentication;
    private HeaderCommand headerCommand;
    private ConfReader confReader;
    /**
     * One instance created in the constructor and passed to the configuration utility, the
     * biometric client and the header command, so the service set on it in checkSDK(List) reaches
     * all three through this single object.
     */
    private NetworkClient network;

    /**
     * Wrapper
     *
     * This class is the single entrypoint to the WTA Handheld architecture.
     * It gathers several WTA high level modules's interface.
     *
     * @param context : the android application context
     */
    public Wrapper(Context context) {

        try {
            // Security.addProvider appends the provider at the lowest preference and returns -1
            // without change if one of that name is already installed, so building a second
            // Wrapper does not register it twice; it stays registered even if the Diagtool call
            // below throws.
            Security.addProvider(Conscrypt.newProvider("Conscrypt"));

            Diagtool.getInstance(context);
        } catch (DiagtoolException e) {
            // diagnostics are optional: the clients are built without them
        }

        // Runs outside the try, so it executes whether or not the Diagtool instance could be
        // obtained.
        DiagtoolReporter.initVersions(context);

        // Created first because the SeaAuthFacade and every client below take it as a constructor
        // argument.
        business = new SesameAuthFacade(context);

        wrapperSea = new SeaAuthFacade(context, business);

        network = new NetworkClient();

        enrollment = new ActivationClient(wrapperSea, context, business);

        authentication = new AuthenticationClient(wrapperSea, context, business);

        pinChange = new PinChangeHandler(wrapperSea, context, business);

        configuration = new CodeUtils(wrapperSea, context, business, network);

        confReader = new ConfReader(context, wrapperSea);

        authenticationFactor = new BiometricAuthClient(wrapperSea, context, business, network);

        headerCommand = new HeaderCommand(wrapperSea, business, network);
    }


    public SdkCommonResponse accept(List<? extends SdkRequest> parameters) {
        return authentication.accept(parameters);
    }

    public SdkCommonResponse activate(List<? extends SdkRequest> parameters) {
        return enrollment.activate(parameters);
    }

    public SdkCommonResponse addBiometry(List<? extends SdkRequest> parameters) {
        return authenticationFactor.addBiometry(parameters);
    }

    public SdkCommonResponse cancelActivation() {
        return enrollment.cancelActivation();
    }

    public SdkCommonResponse cancelInitAuthentication(List<? extends SdkRequest> parameters) {
        SdkCommonResponse response = new SdkCommonResponse();
        response.setSdkReturnCode(CodeErrorHighLevel.ERROR_TECHNICAL.getValue());
        response.setSdkReturnLabel(CodeErrorHighLevel.ERROR_TECHNICAL.getTag());
        return response;
    }

    public SdkCommonResponse cancelRegisterAF(List<? extends SdkRequest> parameters) {
        SdkCommonResponse response = new SdkCommonResponse();
        response.setSdkReturnCode(CodeErrorHighLevel.ERROR_TECHNICAL.getValue());
        response.setSdkReturnLabel(CodeErrorHighLevel.ERROR_TECHNICAL.getTag());
        return response;
    }

    /**
     * changePin
     *
     * This method changes the user pin.
     *
     * @param parameters SdkRequest List
     * @return the SdkCommonResponse containing the status and the result.
     */
    public SdkCommonResponse changePin(List<? extends SdkRequest> parameters) {
        return pinChange.changePin(parameters);
    }

    /**
     * checkPin
     *
     * This method checks the pin.
     *
     * @param parameters SdkRequest List.
     * @return the SdkCommonResponse containing the status and the result.
     */
    public SdkCommonResponse checkPin(List<? extends SdkRequest> parameters) {
        return pinChange.checkPin(parameters);
    }

    /**
     * checkSDK
     *
     * This method loads the configuration SDK and checks the initialization of the SDK
     *
     * @param fileName configuration file name
     * @return the SdkCommonResponse containing the status and the result.
     */
    public SdkCommonResponse checkSDK(String fileName) {
        // Stays empty when no exception occurs, so the diagnostic end message is then just the
        // return code and label joined by a slash.
        String logErrorLevel = "";
        // The handle opened here is closed by endStack below, which is reached on every path
        // because both catch blocks absorb their exception.
        int logHandle = DiagtoolReporter.startStack("CHECK_SDK", "HLTA");
        boolean success = false;
        // Created up front so the catch blocks have a response to fill; on success it is replaced
        // by the response from checkSDK(List).
        SdkCommonResponse response = new SdkCommonResponse();
        try {
            /**
             * Load file's configuration and initialize SDK
             */
            ConfigurationData configurationData = confReader.getProperties(fileName);
            // Turns the file's settings into the same key/value request list a caller could pass
            // to checkSDK(List) directly, so both entry points share one initialization path; the
            // pin flag travels as the string true or false.
            List<SdkDataRequest> dataRequestList = new ArrayList<>();
            dataRequestList.add(new SdkDataRequest("appName", configurationData.getAppName()));
            dataRequestList.add(new SdkDataRequest("serverCertificatePath", configurationData.getCertificate()));
            dataRequestList.add(new SdkDataRequest("serverAddress", configurationData.getUrlServer()));
            dataRequestList.add(new SdkDataRequest("supportedPin", Boolean.toString(configurationData.isSupportedPin())));
            dataRequestList.add(new SdkDataRequest("certificatesPublicKeyHashList",
                    configurationData.getCertificatesPublicKeyHashList()));
            response = checkSDK(dataRequestList);
            // Set whenever no exception escaped, even if the returned response carries an error
            // code from initConfiguration.
            success = true;
        } catch (HighLevelException e) {
            // A HighLevelException supplies its own error code, whose value and tag become the
            // response; any other exception maps to ERROR_TECHNICAL and logs its message instead.
            response.setSdkReturnCode(e.getCodeError().getValue());
            response.setSdkReturnLabel(e.getCodeError().getTag());
            logErrorLevel += " - High Error: " + e.getCodeError();
        } catch (Exception e) {
            response.setSdkReturnCode(CodeErrorHighLevel.ERROR_TECHNICAL.getValue());
            response.setSdkReturnLabel(CodeErrorHighLevel.ERROR_TECHNICAL.getTag());
            logErrorLevel += " - Error: " + e.getMessage();
        }
        // For example, a HighLevelException whose code has value 12 and tag T is logged as 12/T -
        // High Error: followed by the code's string form, with success false.
        DiagtoolReporter.endStack(logHandle, success, response.getSdkReturnCode() + "/" + response.getSdkReturnLabel() + logErrorLevel);
        return response;
    }

    public SdkCommonResponse checkSDK(List<? extends SdkRequest> parameters) {
        // Configuration is initialized first so that getConfigurationData and getNetworkService
        // below return the state it produced; the handover that follows runs even when this
        // response reports an error.
        SdkCommonResponse response = configuration.initConfiguration(parameters);
        enrollment.setConfigurationData(configuration.getConfigurationData());
        // Registers the configuration utility as the activation client's callback.
        enrollment.setCallback(configuration);
        authentication.setConfigurationData(configuration.getConfigurationData());
        pinChange.setConfigurationData(configuration.getConfigurationData());
        authenticationFactor.setConfigurationData(configuration.getConfigurationData());
        // The biometric client receives the same configuration data through a second setter, and
        // below it gets the service through two setters as well.
        authenticationFactor.setConfiguration(configuration.getConfigurationData());
        // Taken from the configuration just initialized; calling checkSDK again replaces this
        // service on the shared network client and on every client.
        taService = configuration.getNetworkService();
        network.setService(taService);
        enrollment.setNetworkService(taService);
        authentication.setNetworkService(taService);
        pinChange.setNetworkService(taService);
        configuration.setNetworkService(taService);
        authenticationFactor.setNetworkService(taService);
        authenticationFactor.setNetworkParams(taService);
        return response;
    }

    public SdkCommonResponse deactivate() {
        // The no-argument form passes false for wipeData.
        return deactivate(false);
    }

    public SdkCommonResponse deactivate(boolean wipeData) {
        // This class always passes true as the second argument.
        return configuration.deactivate(wipeData, true);
    }

    public SdkCommonResponse deriveKeyVDK(byte[] vdk) {
        return headerCommand.deriveKey(vdk);
    }

    public SdkCommonResponse getContexts(List<? extends SdkRequest> parameters) {
        return authentication.getContexts(parameters);
    }

    public SdkCommonResponse getProfiles() {
        // The no-argument form forwards a null parameter list to the configuration utility.
        return getProfiles(null);
    }

    public SdkCommonResponse getProfiles(List<? extends SdkRequest> parameters) {

        return configuration.getProfiles(parameters);
    }

    public SdkCommonResponse getStatusActivation() {
        return enrollment.getActivationStatus();
    }

    public SdkCommonResponse getTransactions(List<? extends SdkRequest> parameters) {
        return authentication.getTransactions(parameters);
    }

    /**
     * initActivation
     * <p>
     * This method starts the activation without parameters.
     *
     * @return the SdkCommonResponse.
     */
    public SdkCommonResponse initActivation() {
        // Forwards a null parameter list to the activation client.
        return initActivation(null);
    }

    public SdkCommonResponse initActivation(List<? extends SdkRequest> parameters) {
        return enrollment.initActivation(parameters);
    }

    public SdkCommonResponse initAuthentication(List<? extends SdkRequest> parameters) {
        return authenticationFactor.initAuthentication(parameters);
    }

    public SdkCommonResponse initChangePin() {
        return pinChange.initChangePin();
    }

    public SdkCommonResponse initRegisterAF(List<? extends SdkRequest> parameters) {
        return authenticationFactor.initRegister(parameters);
    }

    public SdkCommonResponse isAFAvailable(List<? extends SdkRequest> parameters) {
        return authenticationFactor.isAvailable(parameters);
    }

    public SdkCommonResponse notify(List<? extends SdkRequest> parameters) {
        return configuration.notify(parameters);
    }

    public SdkCommonResponse pushActivationData(List<? extends SdkRequest> parameters) {
        return enrollment.pushActivationData(parameters);
    }

    public SdkCommonResponse refuse(List<? extends SdkRequest> parameters) {
        return authentication.refuse(parameters);
    }

    public SdkCommonResponse registerAF(List<? extends SdkRequest> parameters) {
        return authenticationFactor.register(parameters);
    }

    public SdkCommonResponse registerPin(List<? extends SdkRequest> parameters) {

        return enrollment.registerPin(parameters);
    }

    public SdkCommonResponse resetHeaders() {
        return headerCommand.resetHeaders();
    }

    public SdkCommonResponse retrieveSSEInfo(List<? extends SdkRequest> parameters) {
        return configuration.retrieveSSEInfo(parameters);
    }

    public SdkCommonResponse setHeaders(List<? extends SdkRequest> parameters) {
        return headerCommand.setHeaders(parameters);
    }

    public SdkCommonResponse unregisterAF(List<? extends SdkRequest> parameters) {
        SdkCommonResponse response = new SdkCommonResponse();
        response.setSdkReturnCode(CodeErrorHighLevel.ERROR_TECHNICAL.getValue());
        response.setSdkReturnLabel(CodeErrorHighLevel.ERROR_TECHNICAL.getTag());
        return response;
    }

    public SdkCommonResponse updateSSEInfo(List<? extends SdkRequest> parameters) {
        return configuration.updateSSEInfo(parameters);
    }

}
