package com.ixvilio.app.android.service;

import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.util.Log;

import com.alremex.bfi.wta.high.Wrapper;
import com.alremex.bfi.wta.protocol.codeError.CodeErrorHighLevel;
import com.alremex.bfi.wta.protocol.common.SdkCommonResponse;
import com.alremex.bfi.wta.protocol.common.SdkContext;
import com.alremex.bfi.wta.protocol.common.SdkDataRequest;
import com.alremex.bfi.wta.protocol.common.SdkDataResponse;
import com.alremex.bfi.wta.protocol.common.SdkMetaContext;
import com.alremex.bfi.wta.protocol.common.SdkProfile;
import com.alremex.bfi.wta.protocol.common.SdkTransaction;
import com.ixvilio.app.android.utils.EnvironmentProperties;
import com.ixvilio.app.android.utils.JsonHelper;
import com.ixvilio.app.android.utils.SDKReturnCode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HLTAManager{

    /**
     * Assigned only by getInstance, and kept while the class stays loaded.
     */
    private static HLTAManager instance = null;

    /**
     * SDK handle created once in the constructor; every SDK call in this class goes through it.
     */
    private Wrapper wrapper;
    /**
     * Keyboard digit string from the last successful initEnrollment that carried a positionCVD
     * entry. It stays null until then, and getDynamicKeyboard reports it as it stands.
     */
    private String dynamicKeyboard;
    /**
     * Activation progress parsed from the state entry while finalizeEnrollment polls. It is reset
     * to 0 at the start of each finalizeEnrollment and reported as a string by getPercent.
     */
    private int percent;
    /**
     * Set true when checkSDK sees the activation-needed code, and cleared by checkSDK on success
     * and by finalizeEnrollment once polling ends, whatever the result. retrieveInformation treats
     * a true value as leave to return data even when the SDK code fails.
     */
    private boolean deviceEnrollmentRequired;

    /**
     * Compared case-insensitively with the response label. Only together with the general
     * technical error code does it trigger the checkSDK-and-retry path.
     */
    private static final String CHECKSDKREQUIRED = "CHECK_SDK_REQUIRED";
    /**
     * Key and value names used for every key/value pair written to JSON, both for SDK data
     * responses and for meta contexts.
     */
    private static final String KEY = "key";
    private static final String VALUE = "value";

    /**
     * Private, so getInstance is the only way to get an object. It builds the wrapper from the
     * application context and runs checkSDK once, so deviceEnrollmentRequired reflects the SDK
     * state before any public call. The boolean result is ignored here, and a failing check leaves
     * the flag false.
     */
    private HLTAManager() {

        if(wrapper == null) {
            dynamicKeyboard = null;
            deviceEnrollmentRequired = false;

            wrapper = new Wrapper(ApplicationService.getContext());

            checkSDK();
        }
    }

    /**
     * Synchronized on the class, so concurrent first calls still create one instance and the
     * constructor's SDK check runs once. The other methods are not synchronized and share the
     * instance fields.
     */
    public static synchronized HLTAManager getInstance() {
        if (instance == null) {
            instance = new HLTAManager();
        }
        return instance;
    }

    /**
     * Asks the wrapper to check itself against the configuration file chosen for the current
     * environment. Success and activation-needed both return true, and the flag is set to match:
     * true only for activation-needed. Any other code returns false and leaves the flag as it was.
     * Callers use a true result to decide whether to retry their own call.
     */
    private boolean checkSDK() {

        String configFile = EnvironmentProperties.currentHLTAConfigFile.getValue(ApplicationService.getEnvironment());

        SdkCommonResponse response = wrapper.checkSDK(configFile);

        // Logged at error level for every outcome, success included.
        Log.e("checkSDK", response.getSdkReturnCode() + " " + response.getSdkReturnLabel());

        if (response.getSdkReturnCode().equals(SDKReturnCode.SUCCESS.getCode()) ||
                response.getSdkReturnCode().equals(SDKReturnCode.ACTIVATIONNEEDED.getCode())) {
            if (response.getSdkReturnCode().equals(SDKReturnCode.ACTIVATIONNEEDED.getCode())) {
                deviceEnrollmentRequired = true;
            } else {
                deviceEnrollmentRequired = false;
            }

            return true;
        }

        return false;
    }

    public JSONObject initEnrollment() throws JSONException {

        // initActivation takes no arguments; the response code alone chooses between the error
        // branch and the keyboard branch.
        SdkCommonResponse response = wrapper.initActivation();

        if (!response.getSdkReturnCode().equals(SDKReturnCode.SUCCESS.getCode())) {
            // This is the recovery rule shared by every public SDK method. Only the general
            // technical error code combined with the CHECK_SDK_REQUIRED label reruns checkSDK, and
            // only a passing check re-enters this method with a fresh SDK call. A failed check
            // falls through to the ordinary error response below.
            if(response.getSdkReturnCode().equalsIgnoreCase(SDKReturnCode.SERVER_ATOS_GENERAL_TECHNICAL_ERROR.getCode())
                    && response.getSdkReturnLabel().equalsIgnoreCase(CHECKSDKREQUIRED)) {
                Log.e("initEnrollment", "checkSDK mandatory: Error code" + response.getSdkReturnCode() + ", error label %@" + response.getSdkReturnLabel());

                if(checkSDK()) {
                    return initEnrollment();
                }
            }

            // Error shape used throughout the class: the name that SDKReturnCode.valueByKey gives
            // for the code, followed by the raw code and label from the SDK.
            return JsonHelper.errorResponse(SDKReturnCode.valueByKey(response.getSdkReturnCode()).toString(), response.getSdkReturnCode(), response.getSdkReturnLabel());

        } else {
            // Only on success is a positionCVD entry decoded into dynamicKeyboard. If several
            // entries appear the last one wins, and if none appear the earlier keyboard stays in
            // place.
            if (response.getSdkDataResponseList() != null && response.getSdkDataResponseList().size() > 0) {
            
                for (SdkDataResponse sdkDataResponse : response.getSdkDataResponseList()) {
                    if (sdkDataResponse.getKey().equals("positionCVD")) {
                            dynamicKeyboard = manageDynamicKeyboard(sdkDataResponse.getValue());
                    }
                }
            }
        }

        // The success response carries no data; the keyboard is read later through
        // getDynamicKeyboard.
        return JsonHelper.successResponse(SDKReturnCode.SUCCESS.toString());
    }

    /**
     * First activation data push: it sends type CHECK_OTP with the login and the activation code.
     * Two return codes count as success and decide which message key goes back with the data
     * pairs. Any other code takes the recovery rule or becomes an error.
     */
    public JSONObject pushActivationDataWithLoginAndActivationCode(String login, String activationCode) throws JSONException {

        JSONObject userData;
        JSONArray jsonArray = new JSONArray();

        boolean enrollmentWithPin = true;

        // Only a null login paired with a non-null code is rejected without calling the SDK, and
        // the error then has an empty code and label. When both are null the call still reaches
        // the SDK.
        if (login == null && activationCode != null) {
            return JsonHelper.errorResponse(SDKReturnCode.ENROLLMENT_STEP2_APPLY_TAP_KO.toString(),"","");
        }

        // Entries are added in the order type, LOGIN, ACTIVATION_CODE, and a null login or code is
        // passed on as a null value.
        List<SdkDataRequest> listRequest = new ArrayList<>();
        SdkDataRequest sdkDataRequestType = new SdkDataRequest();
        sdkDataRequestType.setKey("type");
        sdkDataRequestType.setValue("CHECK_OTP");
        listRequest.add(sdkDataRequestType);

        SdkDataRequest sdkDataRequestLogin = new SdkDataRequest();
        sdkDataRequestLogin.setKey("LOGIN");
        sdkDataRequestLogin.setValue(login);
        listRequest.add(sdkDataRequestLogin);

        SdkDataRequest sdkDataRequestCode = new SdkDataRequest();
        sdkDataRequestCode.setKey("ACTIVATION_CODE");
        sdkDataRequestCode.setValue(activationCode);
        listRequest.add(sdkDataRequestCode);

        SdkCommonResponse response = wrapper.pushActivationData(listRequest);

        // Data pairs are copied before the return code is checked, but the array is returned only
        // on the two success branches.
        if (response.getSdkDataResponseList() != null && response.getSdkDataResponseList().size() > 0) {
            for (SdkDataResponse sdkDataResponse : response.getSdkDataResponseList()) {
                userData = new JSONObject();
                userData.put(KEY, sdkDataResponse.getKey());
                userData.put(VALUE, sdkDataResponse.getValue());
                jsonArray.put(userData);
            }

        }

        // The already-enrolled code is treated as a success, but it switches the message to the
        // second key.
        if (response.getSdkReturnCode().equals(SDKReturnCode.ONEDEVICEALREADYENROLED.getCode())) {
            enrollmentWithPin = false;

            Log.e("pushActivationData1", " User have once activated device at least. Code : " + response.getSdkReturnCode() + ", Label : " + response.getSdkReturnLabel());

        } else if (response.getSdkReturnCode().equals(SDKReturnCode.SUCCESS.getCode())) {
                    enrollmentWithPin = true;
        } else {
            if(response.getSdkReturnCode().equalsIgnoreCase(SDKReturnCode.SERVER_ATOS_GENERAL_TECHNICAL_ERROR.getCode())
                    && response.getSdkReturnLabel().equalsIgnoreCase(CHECKSDKREQUIRED)) {
                Log.e("pushActivationData1", "checkSDK mandatory: Error code" + response.getSdkReturnCode() + ", error label %@" + response.getSdkReturnLabel());

                if(checkSDK()) {
                    return pushActivationDataWithLoginAndActivationCode(login, activationCode);
                }
            }

            Log.e("pushActivationData1", "Error code " + response.getSdkReturnCode() + ", error label " + response.getSdkReturnLabel());
            // Reached for any code other than the two success codes, including after a failed
            // checkSDK.
            return JsonHelper.errorResponse(SDKReturnCode.valueByKey(response.getSdkReturnCode()).toString(), response.getSdkReturnCode(), response.getSdkReturnLabel());
        }

        JSONObject responseData = new JSONObject();
        responseData.put("seaUserDataReturnList", jsonArray);

        // enrollmentWithPin starts true and only the already-enrolled code turns it false, so
        // SUCCESS yields the first message key.
        if(enrollmentWithPin) {
            responseData.put("message", "MOB_OOB_ENR_NOM_AVEC_PIN");
        } else {
            responseData.put("message", "MOB_OOB_ENR_NOM_SANS_PIN");
        }

        return JsonHelper.successResponse(responseData, SDKReturnCode.SUCCESS.toString());
    }

    /**
     * Second activation data push: it sends type SEND_DATA with the chosen device name, and
     * success returns no data.
     */
    public JSONObject pushActivationDataWithDeviceName(String deviceName) throws JSONException {

        List<SdkDataRequest> listRequest = new ArrayList<>();
        SdkDataRequest sdkDataRequestType = new SdkDataRequest();
        sdkDataRequestType.setKey("type");
        sdkDataRequestType.setValue("SEND_DATA");
        listRequest.add(sdkDataRequestType);

        SdkDataRequest sdkDataRequestDeviceName = new SdkDataRequest();
        sdkDataRequestDeviceName.setKey("DEVICE_NAME");
        sdkDataRequestDeviceName.setValue(deviceName);
        listRequest.add(sdkDataRequestDeviceName);

        SdkCommonResponse response = wrapper.pushActivationData(listRequest);

        if (!response.getSdkReturnCode().equals(SDKReturnCode.SUCCESS.getCode())) {
            if(response.getSdkReturnCode().equalsIgnoreCase(SDKReturnCode.SERVER_ATOS_GENERAL_TECHNICAL_ERROR.getCode())
                    && response.getSdkReturnLabel().equalsIgnoreCase(CHECKSDKREQUIRED)) {
                Log.e("pushActivationData2", "checkSDK mandatory: Error code" + response.getSdkReturnCode() + ", error label %@" + response.getSdkReturnLabel());

                if(checkSDK()) {
                    return pushActivationDataWithDeviceName(deviceName);

                }
            }

            Log.e("pushActivationData2", "Error code " + response.getSdkReturnCode() + ", error label " + response.getSdkReturnLabel());
            return JsonHelper.errorResponse(SDKReturnCode.valueByKey(response.getSdkReturnCode()).toString(), response.getSdkReturnCode(), response.getSdkReturnLabel());

        }

        return JsonHelper.successResponse(SDKReturnCode.SUCCESS.toString());
    }

    /**
     * Converts the dash-separated PIN to numbered pairs before sending, so "4-9-7" goes out as
     * "1:4,2:9,3:7". A retry passes the original string again, which means it is converted once
     * per attempt.
     */
    public JSONObject registerPin(String dynamicPin) throws JSONException {

        List<SdkDataRequest> listRequest = new ArrayList<>();
        SdkDataRequest sdkDataRequestPin = new SdkDataRequest();
        sdkDataRequestPin.setKey("pin");
        sdkDataRequestPin.setValue(convertPin(dynamicPin));
        listRequest.add(sdkDataRequestPin);

        SdkCommonResponse response = wrapper.registerPin(listRequest);

        if (!response.getSdkReturnCode().equals(SDKReturnCode.SUCCESS.getCode())) {
            if (response.getSdkReturnCode().equalsIgnoreCase(SDKReturnCode.SERVER_ATOS_GENERAL_TECHNICAL_ERROR.getCode())
                     && response.getSdkReturnLabel().equalsIgnoreCase(CHECKSDKREQUIRED)) {
                Log.e("registerPin", "checkSDK mandatory: Error code" + response.getSdkReturnCode() + ", error label %@" + response.getSdkReturnLabel());

                if(checkSDK()) {
                    return registerPin(dynamicPin);
                }
            }

            Log.e("registerPin", "Error code " + response.getSdkReturnCode() + ", error label " + response.getSdkReturnLabel());
            return JsonHelper.errorResponse(SDKReturnCode.valueByKey(response.getSdkReturnCode()).toString(), response.getSdkReturnCode(), response.getSdkReturnLabel());
        }

        return JsonHelper.successResponse(SDKReturnCode.SUCCESS.toString());
    }

    /**
     * Starts activation, then polls until the status leaves the two in-progress codes. If activate
     * fails, the method returns at once without polling and percent stays at 0.
     */
    public JSONObject finalizeEnrollment() throws JSONException, InterruptedException {
        percent = 0;

        // activate is called with null request data.
        SdkCommonResponse response = wrapper.activate(null);

        if (!response.getSdkReturnCode().equals(SDKReturnCode.SUCCESS.getCode())) {
            if(response.getSdkReturnCode().equalsIgnoreCase(SDKReturnCode.SERVER_ATOS_GENERAL_TECHNICAL_ERROR.getCode())
                    && response.getSdkReturnLabel().equalsIgnoreCase(CHECKSDKREQUIRED)) {
                Log.e("finalizeEnrollment", "checkSDK mandatory: Error code" + response.getSdkReturnCode() + ", error label %@" + response.getSdkReturnLabel());

                if(checkSDK()) {
                    return finalizeEnrollment();
                }
            }

            Log.e("finalizeEnrolment", "Error code " + response.getSdkReturnCode() + ", error label " + response.getSdkReturnLabel());
            return JsonHelper.errorResponse(SDKReturnCode.valueByKey(response.getSdkReturnCode()).toString(), response.getSdkReturnCode(), response.getSdkReturnLabel());
        }

        // Pauses one second between starting activation and the first status query.
        Thread.sleep(1000);

        SdkCommonResponse activationResponse;

        // Poll the activation status while it is still in progress
        do{
            // Each pass reads a fresh status, and a state entry must be an integer string or
            // parseInt throws NumberFormatException out of the method. For example,
            // download-in-progress with state 30, then installation-in-progress with 70, then
            // success with 100 gives three passes. Percent ends at 100, with about 2.5 seconds
            // spent sleeping, counting the first pause.
            activationResponse = wrapper.getStatusActivation();

            if (activationResponse.getSdkDataResponseList() != null && activationResponse.getSdkDataResponseList().size() > 0) {
                for (SdkDataResponse sdkDataResponse : activationResponse.getSdkDataResponseList()) {
                    if (sdkDataResponse.getKey().equals("state")) {
                        percent = Integer.parseInt(sdkDataResponse.getValue());
                    }
                }
            }
        // Half-second pause after every status read, the last one included. The loop has no pass
        // limit; it stops only when a code other than the two in-progress values arrives.
        Thread.sleep(500);
        }while((activationResponse.getSdkReturnCode().equals(CodeErrorHighLevel.DOWNLOAD_CONF_SDK_IN_PROGRESS.getValue()) ||
                activationResponse.getSdkReturnCode().equals(CodeErrorHighLevel.INSTALLATION_CONF_IN_PROGRESS.getValue())));

        // Cleared after polling whether the final status is success or failure.
        deviceEnrollmentRequired = false;

        // The code left after polling decides the outcome. Status queries themselves never go
        // through the checkSDK retry.
        if (!activationResponse.getSdkReturnCode().equals(SDKReturnCode.SUCCESS.getCode())) {
           
           Log.e("finalizeEnrolment", "Error code " + activationResponse.getSdkReturnCode() + ", error label " + activationResponse.getSdkReturnLabel());
            return JsonHelper.errorResponse(SDKReturnCode.valueByKey(activationResponse.getSdkReturnCode()).toString(), activationResponse.getSdkReturnCode(), activationResponse.getSdkReturnLabel());
        }

        return JsonHelper.successResponse(SDKReturnCode.SUCCESS.toString());
    }

    /**
     * Sends type UPDATE_PUSH_ID with the registration token stored in the default shared
     * preferences under registrationID.
     */
    public JSONObject notifyPushWithDeviceToken() throws JSONException {

        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(ApplicationService.getContext());
        // When no registrationID is stored, the empty default is sent unchanged.
        String deviceToken = "";

        if (sharedPref.contains("registrationID")) {
            deviceToken = sharedPref.getString("registrationID", "");
        }

        List<SdkDataRequest> listRequest = new ArrayList<>();
        SdkDataRequest sdkDataRequestType = new SdkDataRequest();
        sdkDataRequestType.setKey("type");
        sdkDataRequestType.setValue("UPDATE_PUSH_ID");
        listRequest.add(sdkDataRequestType);

        SdkDataRequest sdkDataRequestDetail = new SdkDataRequest();
        sdkDataRequestDetail.setKey("detail");
        sdkDataRequestDetail.setValue(deviceToken);
        listRequest.add(sdkDataRequestDetail);

        // A retry re-enters the method and re-reads the preference, so a token saved in the
        // meantime is picked up.
        SdkCommonResponse response = wrapper.notify(listRequest);

        if (!response.getSdkReturnCode().equals(SDKReturnCode.SUCCESS.getCode())) {
            if(response.getSdkReturnCode().equalsIgnoreCase(SDKReturnCode.SERVER_ATOS_GENERAL_TECHNICAL_ERROR.getCode())
                    && response.getSdkReturnLabel().equalsIgnoreCase(CHECKSDKREQUIRED)) {
                Log.e("notifyPushDeviceToken", "checkSDK mandatory: Error code" + response.getSdkReturnCode() + ", error label %@" + response.getSdkReturnLabel());

                if(checkSDK()) {
                    return notifyPushWithDeviceToken();
                }
            }

            Log.e("notifyPushDeviceToken", "Error code " + response.getSdkReturnCode() + ", error label " + response.getSdkReturnLabel());
            return JsonHelper.errorResponse(SDKReturnCode.valueByKey(response.getSdkReturnCode()).toString(), response.getSdkReturnCode(), response.getSdkReturnLabel());
        }

        return JsonHelper.successResponse(SDKReturnCode.SUCCESS.toString());
    }

    /**
     * Sends type OOBMI_OK with the transaction id as detail, through the same notify call used for
     * the push token.
     */
    public JSONObject notifyPushWithTransactionId(String transactionId) throws JSONException {

        List<SdkDataRequest> listRequest = new ArrayList<>();
        SdkDataRequest sdkDataRequestType = new SdkDataRequest();
        sdkDataRequestType.setKey("type");
        sdkDataRequestType.setValue("OOBMI_OK");
        listRequest.add(sdkDataRequestType);

        SdkDataRequest sdkDataRequestDetail = new SdkDataRequest();
        sdkDataRequestDetail.setKey("detail");
        sdkDataRequestDetail.setValue(transactionId);
        listRequest.add(sdkDataRequestDetail);

        SdkCommonResponse response = wrapper.notify(listRequest);

        if (!response.getSdkReturnCode().equals(SDKReturnCode.SUCCESS.getCode())) {
            if(response.getSdkReturnCode().equalsIgnoreCase(SDKReturnCode.SERVER_ATOS_GENERAL_TECHNICAL_ERROR.getCode())
                    && response.getSdkReturnLabel().equalsIgnoreCase(CHECKSDKREQUIRED)) {
                Log.e("notifyPushTransaction", "checkSDK mandatory: Error code" + response.getSdkReturnCode() + ", error label %@" + response.getSdkReturnLabel());

                if(checkSDK()) {
                    return notifyPushWithTransactionId(transactionId);
                }
            }

            Log.e("notifyPushTransaction", "Error code " + response.getSdkReturnCode() + ", error label " + response.getSdkReturnLabel());
            return JsonHelper.errorResponse(SDKReturnCode.valueByKey(response.getSdkReturnCode()).toString(), response.getSdkReturnCode(), response.getSdkReturnLabel());
        }

        return JsonHelper.successResponse(SDKReturnCode.SUCCESS.toString());
    }

    /**
     * Lists profiles with null request data. It skips any profile whose name is null or equals
     * Compte_EURL ignoring case, and wraps the rest under seaProfilList.
     */
    public JSONObject getProfiles() throws JSONException {
        JSONObject profile;
        JSONArray jsonArray = new JSONArray();

        SdkCommonResponse response = wrapper.getProfiles(null);

        if (!response.getSdkReturnCode().equals(SDKReturnCode.SUCCESS.getCode())) {
            if(response.getSdkReturnCode().equalsIgnoreCase(SDKReturnCode.SERVER_ATOS_GENERAL_TECHNICAL_ERROR.getCode())
                    && response.getSdkReturnLabel().equalsIgnoreCase(CHECKSDKREQUIRED)) {
                Log.e("getProfiles", "checkSDK mandatory: Error code" + response.getSdkReturnCode() + ", error label %@" + response.getSdkReturnLabel());

                if(checkSDK()) {
                    return getProfiles();
                }
            }

            Log.e("getProfiles", "Error code " + response.getSdkReturnCode() + ", error label " + response.getSdkReturnLabel());
            return JsonHelper.errorResponse(SDKReturnCode.valueByKey(response.getSdkReturnCode()).toString(), response.getSdkReturnCode(), response.getSdkReturnLabel());

        }

        // A null or empty profile list still returns success with an empty seaProfilList.
        if (response.getSdkProfileList() != null && response.getSdkProfileList().size() > 0) {
            for (SdkProfile sdkProfile : response.getSdkProfileList()) {
                if(sdkProfile.getProfileName() !=null && !sdkProfile.getProfileName().equalsIgnoreCase("Compte_EURL")) {
                    profile = new JSONObject();
                    profile.put("alias", sdkProfile.getAlias());
                    profile.put("seaId", sdkProfile.getSeaId());
                    profile.put("nbPendingTrs", sdkProfile.getNbPendingTrs());
                    profile.put("status", sdkProfile.getStatus());
                    profile.put("deviceName", sdkProfile.getDeviceName());
                    profile.put("profilName", sdkProfile.getProfileName());

                    // Splits on single spaces and uses only the first two parts, so "Ann Lee
                    // Smith" gives endUserName Ann and endUserFamilyName Lee. A one-word name sets
                    // neither key.
                    String[] profilName = sdkProfile.getProfileName().split(" ");
                    if (profilName.length > 1) {
                        profile.put("endUserName", profilName[0]);
                        profile.put("endUserFamilyName", profilName[1]);
                    }

                    // Meta contexts go in as plain maps; the JSONArray collection constructor
                    // wraps each map as a JSON object with key and value entries.
                    List<Object> seaMetaContexts = new ArrayList<Object>();

                    for (SdkMetaContext sdkMetaContext : sdkProfile.getSdkMetaContextList()) {
                        Map<String, String> map = new HashMap<String, String>();
                        map.put(KEY, sdkMetaContext.getKey());
                        map.put(VALUE, sdkMetaContext.getValue());
                        seaMetaContexts.add(map);
                    }

                    profile.put("seaMetaContextList", new JSONArray(seaMetaContexts));
                    jsonArray.put(profile);
                }
            }
        }

        JSONObject responseData = new JSONObject();
        responseData.put("seaProfilList", jsonArray);

        return JsonHelper.successResponse(responseData, SDKReturnCode.SUCCESS.toString());
    }

    /**
     * Builds a report of SDK and app state. The request always asks for seaId, and also for
     * terminalName when terminalNameOption is true; entries carry keys only, no values.
     */
    public JSONObject retrieveInformation(boolean terminalNameOption) throws JSONException, PackageManager.NameNotFoundException {

        List<SdkDataRequest> listRequest = new ArrayList<>();

        if (terminalNameOption) {
            SdkDataRequest sdkDataRequestTerminalName = new SdkDataRequest();
            sdkDataRequestTerminalName.setKey("terminalName");
            listRequest.add(sdkDataRequestTerminalName);
        }

        SdkDataRequest sdkDataRequestSeaId = new SdkDataRequest();
        sdkDataRequestSeaId.setKey("seaId");
        listRequest.add(sdkDataRequestSeaId);

        SdkCommonResponse response = wrapper.retrieveSSEInfo(listRequest);

        // Defaults are filled first, so seaID and terminalName exist even when the SDK returns
        // nothing for them. checkVersionSDK holds the name for the raw code whatever the outcome.
        JSONObject responseData = new JSONObject();
        responseData.put("terminalName", "");
        responseData.put("seaID", "");
        responseData.put("checkVersionSDK", SDKReturnCode.valueByKey(response.getSdkReturnCode()).toString());
        // getPackageInfo can throw NameNotFoundException, which is why the method declares it.
        responseData.put("appVersion", ApplicationService.getContext().getPackageManager().getPackageInfo(ApplicationService.getContext().getPackageName(), 0).versionName);

        // Besides success, the blocked code and a pending enrollment flag also take the data
        // branch. A device waiting for enrollment therefore gets a success response even when the
        // code fails.
        if (response.getSdkReturnCode().equals(SDKReturnCode.SUCCESS.getCode()) ||
                response.getSdkReturnCode().equals(SDKReturnCode.SERVER_ATOS_GENERAL_SEA_BLOCKED.getCode()) ||
                deviceEnrollmentRequired  == true
                ) {

            if (response.getSdkDataResponseList() != null && response.getSdkDataResponseList().size() > 0) {
                for (SdkDataResponse sdkDataResponse : response.getSdkDataResponseList()) {
                    // seaId is renamed to seaID to match the default key. Any other key,
                    // terminalName included, overwrites or adds an entry under its own name.
                    if (sdkDataResponse.getKey().equals("seaId")) {
                        responseData.put("seaID", sdkDataResponse.getValue());
                    } else {
                        responseData.put(sdkDataResponse.getKey(), sdkDataResponse.getValue());
                    }
                }
            }

            // Terminal information is stored as a string, not as a nested object. Without SDK data
            // it falls back to a JSON string that holds only appVersion.
            if (response.getSeaTerminalInformation() != null) {
                responseData.put("terminalInformation", response.getSeaTerminalInformation().toString());
            } else {
                JSONObject terminalInformation = new JSONObject();
                terminalInformation.put("appVersion", ApplicationService.getContext().getPackageManager().getPackageInfo(ApplicationService.getContext().getPackageName(), 0).versionName);
                responseData.put("terminalInformation", terminalInformation.toString());
            }

            return JsonHelper.successResponse(responseData, SDKReturnCode.SUCCESS.toString());

        } else {
            // Reached only when the code is neither success nor blocked and no enrollment is
            // pending, because those cases already returned above.
            if(response.getSdkReturnCode().equalsIgnoreCase(SDKReturnCode.SERVER_ATOS_GENERAL_TECHNICAL_ERROR.getCode())
                    && response.getSdkReturnLabel().equalsIgnoreCase(CHECKSDKREQUIRED)) {
                Log.e("retrieveInformation", "checkSDK mandatory: Error code" + response.getSdkReturnCode() + ", error label %@" + response.getSdkReturnLabel());

                if(checkSDK()) {
                    return retrieveInformation(terminalNameOption);
                }
            }

            Log.e("retrieveInformation", "Error code " + response.getSdkReturnCode() + ", error label " + response.getSdkReturnLabel());
            return JsonHelper.errorResponse(SDKReturnCode.valueByKey(response.getSdkReturnCode()).toString(), response.getSdkReturnCode(), response.getSdkReturnLabel());
        }
    }

    /**
     * Updates the terminal name through updateSSEInfo; success returns no data.
     */
    public JSONObject changeTerminalName(String deviceName) throws JSONException {

        List<SdkDataRequest> listRequest = new ArrayList<>();
        SdkDataRequest sdkDataRequest = new SdkDataRequest();
        sdkDataRequest.setKey("terminalName");
        sdkDataRequest.setValue(deviceName);
        listRequest.add(sdkDataRequest);

       SdkCommonResponse response = wrapper.updateSSEInfo(listRequest);

        if (!response.getSdkReturnCode().equals(SDKReturnCode.SUCCESS.getCode())) {
            if(response.getSdkReturnCode().equalsIgnoreCase(SDKReturnCode.SERVER_ATOS_GENERAL_TECHNICAL_ERROR.getCode())
                    && response.getSdkReturnLabel().equalsIgnoreCase(CHECKSDKREQUIRED)) {
                Log.e("changeTerminalName", "checkSDK mandatory: Error code" + response.getSdkReturnCode() + ", error label %@" + response.getSdkReturnLabel());

                if(checkSDK()) {
                    return changeTerminalName(deviceName);
                }
            }

            Log.e("retrieveInformation", "Error code " + response.getSdkReturnCode() + ", error label " + response.getSdkReturnLabel());
            return JsonHelper.errorResponse(SDKReturnCode.valueByKey(response.getSdkReturnCode()).toString(), response.getSdkReturnCode(), response.getSdkReturnLabel());

        }

        return JsonHelper.successResponse(SDKReturnCode.SUCCESS.toString());
    }

    /**
     * Deactivates through the wrapper with true as its only argument. Success returns no data, and
     * the enrollment flag is not changed here.
     */
    public JSONObject uninstallSSE() throws JSONException {

        SdkCommonResponse response = wrapper.deactivate(true);

        if (!response.getSdkReturnCode().equals(SDKReturnCode.SUCCESS.getCode())) {
            if(response.getSdkReturnCode().equalsIgnoreCase(SDKReturnCode.SERVER_ATOS_GENERAL_TECHNICAL_ERROR.getCode())
                    && response.getSdkReturnLabel().equalsIgnoreCase(CHECKSDKREQUIRED)) {
                Log.e("uninstallSSE", "checkSDK mandatory: Error code" + response.getSdkReturnCode() + ", error label %@" + response.getSdkReturnLabel());

                if(checkSDK()) {
                    return uninstallSSE();
                }
            }

            Log.e("uninstallSSE", "Error code " + response.getSdkReturnCode() + ", error label " + response.getSdkReturnLabel());
            return JsonHelper.errorResponse(SDKReturnCode.valueByKey(response.getSdkReturnCode()).toString(), response.getSdkReturnCode(), response.getSdkReturnLabel());

        }

        return JsonHelper.successResponse(SDKReturnCode.SUCCESS.toString());
    }

    /**
     * Lists transactions, sending the enum constant name (PENDING or FINISHED) as the type. Each
     * transaction becomes a JSON object carrying its meta contexts.
     */
    public JSONObject getTransactionsWithStatus(TransactionState state) throws JSONException, InterruptedException {

        JSONObject transaction;

        JSONArray jsonArray = new JSONArray();

        List<SdkDataRequest> listRequest = new ArrayList<>();

        SdkDataRequest sdkDataRequestStatus = new SdkDataRequest();
        sdkDataRequestStatus.setKey("type");
        sdkDataRequestStatus.setValue(state.toString());
        listRequest.add(sdkDataRequestStatus);

        // One-second pause before every query, repeated on each retry because a retry re-enters
        // the whole method.
        Thread.sleep(1000);

        SdkCommonResponse response = wrapper.getTransactions(listRequest);

        if (!response.getSdkReturnCode().equals(SDKReturnCode.SUCCESS.getCode())) {
            if(response.getSdkReturnCode().equalsIgnoreCase(SDKReturnCode.SERVER_ATOS_GENERAL_TECHNICAL_ERROR.getCode())
                    && response.getSdkReturnLabel().equalsIgnoreCase(CHECKSDKREQUIRED)) {
                Log.e("getTransactionsStatus", "checkSDK mandatory: Error code" + response.getSdkReturnCode() + ", error label %@" + response.getSdkReturnLabel());

                if(checkSDK()) {
                    return getTransactionsWithStatus(state);
                }
            }
            Log.e("getTransactions1", "Error code " + response.getSdkReturnCode() + ", error label " + response.getSdkReturnLabel());
            return JsonHelper.errorResponse(SDKReturnCode.valueByKey(response.getSdkReturnCode()).toString(), response.getSdkReturnCode(), response.getSdkReturnLabel());
        }

        // A null or empty transaction list still returns success with an empty seaTransactionList.
        if (response.getSdkTransactionInfosList() != null && response.getSdkTransactionInfosList().size() > 0) {
            for (SdkTransaction sdkTransaction : response.getSdkTransactionInfosList()) {
                transaction = new JSONObject();
                transaction.put("transactionId", sdkTransaction.getTransactionId());
                transaction.put("transactionStatus",  sdkTransaction.getTransactionStatus());
                transaction.put("transactionTitle",  sdkTransaction.getTransactionTitle());
                transaction.put("logo",  sdkTransaction.getLogo());
                transaction.put("transactionType",  sdkTransaction.getTransactionType());
                transaction.put("transactionDate",  sdkTransaction.getTransactionDate());

                JSONArray metaArray = new JSONArray();

                // Meta contexts become key/value JSON objects, kept in the order the SDK returns
                // them.
                for (SdkMetaContext sdkMetaContext : sdkTransaction.getSdkMetaContextList()) {
                    JSONObject meta = new JSONObject();

                    meta.put(KEY, sdkMetaContext.getKey());
                    meta.put(VALUE, sdkMetaContext.getValue());
                    metaArray.put(meta);
                }

                transaction.put("seaMetaContextList", metaArray);
                jsonArray.put(transaction);
            }
        }

        JSONObject responseData = new JSONObject();
        responseData.put("seaTransactionList", jsonArray);

        return JsonHelper.successResponse(responseData, SDKReturnCode.SUCCESS.toString());
    }

    /**
     * Fetches the context for one transaction and out-of-band type. It returns the context's
     * details and, when present, the keyboard under clavier.
     */
    public JSONObject getTransactionWithIdAndOOBType(String transactionId, String oobType) throws JSONException {

        JSONObject responseData = new JSONObject();


        List<SdkDataRequest> listRequest = new ArrayList<>();

        SdkDataRequest sdkDataRequestTransactionId = new SdkDataRequest();
        sdkDataRequestTransactionId.setKey("transactionId");
        sdkDataRequestTransactionId.setValue(transactionId);
        listRequest.add(sdkDataRequestTransactionId);

        SdkDataRequest sdkDataRequestOOBType = new SdkDataRequest();
        sdkDataRequestOOBType.setKey("typeOOB");
        sdkDataRequestOOBType.setValue(oobType);
        listRequest.add(sdkDataRequestOOBType);

        SdkCommonResponse response = wrapper.getContexts(listRequest);

        if (!response.getSdkReturnCode().equals(SDKReturnCode.SUCCESS.getCode())) {
            if(response.getSdkReturnCode().equalsIgnoreCase(SDKReturnCode.SERVER_ATOS_GENERAL_TECHNICAL_ERROR.getCode())
                    && response.getSdkReturnLabel().equalsIgnoreCase(CHECKSDKREQUIRED)) {
                Log.e("getTransactionWithId", "checkSDK mandatory: Error code" + response.getSdkReturnCode() + ", error label %@" + response.getSdkReturnLabel());

                if(checkSDK()) {
                    return getTransactionWithIdAndOOBType(transactionId, oobType);
                }
            }
            Log.e("getTransactions1", "Error code " + response.getSdkReturnCode() + ", error label " + response.getSdkReturnLabel());
            return JsonHelper.errorResponse(SDKReturnCode.valueByKey(response.getSdkReturnCode()).toString(), response.getSdkReturnCode(), response.getSdkReturnLabel());
        }

        //Getting only one context, as the id is specified in request
        if (response.getSdkContextList() != null && response.getSdkContextList().size() > 0) {
                // Only the first context is read; any further contexts are ignored.
                SdkContext sdkContext = response.getSdkContextList().get(0);

                responseData.put("contextId", sdkContext.getContextId());
                responseData.put("acceptanceHTML", sdkContext.getContext());
                responseData.put("transactionType", sdkContext.getTransactionType());
                responseData.put("transactionDate", sdkContext.getTransactionDate());
                // When several meta entries share a key, the last one wins. A key never seen stays
                // null, and JSONObject.put with a null value removes the key, so that field is
                // then missing from the result.
                String terminalName = null;
                String status = null;

                for (SdkMetaContext sdkMetaContext : sdkContext.getSdkMetaContextList()) {
                    if (sdkMetaContext.getKey().equals("terminalName")) {
                        terminalName = sdkMetaContext.getValue();
                    }
                    if (sdkMetaContext.getKey().equals("status")) {
                         status = sdkMetaContext.getValue();
                    }
                 }
                responseData.put("terminalName", terminalName);
                responseData.put("status", status);
            }

            // The keyboard is read from the data list whether or not a context was found.
            if (response.getSdkDataResponseList() != null && response.getSdkDataResponseList().size() > 0) {

                for (SdkDataResponse sdkDataResponse : response.getSdkDataResponseList()) {
                if (sdkDataResponse.getKey().equals("positionCVD")) {
                    responseData.put("clavier", manageDynamicKeyboard(sdkDataResponse.getValue()));
                }
            }
        }

        // Without a keyboard, only the OOBMI type returns success. Every other type, a null
        // oobType included, gets an error response built from the current code and label; putting
        // the constant first in equals keeps a null oobType from throwing.
        if (!responseData.has("clavier") && !"OOBMI".equals(oobType)) {
            Log.e("getTransactions1", "Error code " + response.getSdkReturnCode() + ", error label " + response.getSdkReturnLabel());
            return JsonHelper.errorResponse(SDKReturnCode.valueByKey(response.getSdkReturnCode()).toString(), response.getSdkReturnCode(), response.getSdkReturnLabel());
        }
        return JsonHelper.successResponse(responseData, SDKReturnCode.SUCCESS.toString());
    }

    /**
     * Accepts the transaction context with the PIN in pair form, so "1-2-3-4" is sent as
     * "1:1,2:2,3:3,4:4".
     */
    public JSONObject validateTransactionWithPinAndContextId(String pin, String contextId) throws JSONException {

        List<SdkDataRequest> listRequest = new ArrayList<>();

        SdkDataRequest sdkDataRequestContextId = new SdkDataRequest();
        sdkDataRequestContextId.setKey("contextId");
        sdkDataRequestContextId.setValue(contextId);
        listRequest.add(sdkDataRequestContextId);

        SdkDataRequest sdkDataRequestPin = new SdkDataRequest();
        sdkDataRequestPin.setKey("pin");
        sdkDataRequestPin.setValue(convertPin(pin));
        listRequest.add(sdkDataRequestPin);

        SdkCommonResponse response = wrapper.accept(listRequest);

        if (!response.getSdkReturnCode().equals(SDKReturnCode.SUCCESS.getCode())) {
            if(response.getSdkReturnCode().equalsIgnoreCase(SDKReturnCode.SERVER_ATOS_GENERAL_TECHNICAL_ERROR.getCode())
                    && response.getSdkReturnLabel().equalsIgnoreCase(CHECKSDKREQUIRED)) {
                Log.e("validateTransaction", "checkSDK mandatory: Error code" + response.getSdkReturnCode() + ", error label %@" + response.getSdkReturnLabel());

                if(checkSDK()) {
                    return validateTransactionWithPinAndContextId(pin, contextId);
                }
            }
            Log.e("validateTransaction", "Error code " + response.getSdkReturnCode() + ", error label " + response.getSdkReturnLabel());
            return JsonHelper.errorResponse(SDKReturnCode.valueByKey(response.getSdkReturnCode()).toString(), response.getSdkReturnCode(), response.getSdkReturnLabel());
        }

        return JsonHelper.successResponse(SDKReturnCode.SUCCESS.toString());
    }

    /**
     * Refuses the transaction context; only the context id is sent.
     */
    public JSONObject cancelTransactionWithContextId(String contextId) throws JSONException {

        List<SdkDataRequest> listRequestSdkDataRequests = new ArrayList<>();

        SdkDataRequest sdkDataRequest = new SdkDataRequest();
        sdkDataRequest.setKey("contextId");
        sdkDataRequest.setValue(contextId);
        listRequestSdkDataRequests.add(sdkDataRequest);

        SdkCommonResponse response = wrapper.refuse(listRequestSdkDataRequests);

        if (!response.getSdkReturnCode().equals(SDKReturnCode.SUCCESS.getCode())) {
            if(response.getSdkReturnCode().equalsIgnoreCase(SDKReturnCode.SERVER_ATOS_GENERAL_TECHNICAL_ERROR.getCode())
                    && response.getSdkReturnLabel().equalsIgnoreCase(CHECKSDKREQUIRED)) {
                Log.e("cancelTransactionId", "checkSDK mandatory: Error code" + response.getSdkReturnCode() + ", error label %@" + response.getSdkReturnLabel());

                if(checkSDK()) {
                    return cancelTransactionWithContextId(contextId);
                }
            }
            Log.e("cancelTransaction", "Error code " + response.getSdkReturnCode() + ", error label " + response.getSdkReturnLabel());
            return JsonHelper.errorResponse(SDKReturnCode.valueByKey(response.getSdkReturnCode()).toString(), response.getSdkReturnCode(), response.getSdkReturnLabel());
        }

        return JsonHelper.successResponse(SDKReturnCode.SUCCESS.toString());
    }

    /**
     * Starts a PIN change and returns, under clavier, the keyboard that the response carries.
     */
    public JSONObject initChangePin() throws JSONException {

        SdkCommonResponse response = wrapper.initChangePin();

        if (!response.getSdkReturnCode().equals(SDKReturnCode.SUCCESS.getCode())) {
            if(response.getSdkReturnCode().equalsIgnoreCase(SDKReturnCode.SERVER_ATOS_GENERAL_TECHNICAL_ERROR.getCode())
                    && response.getSdkReturnLabel().equalsIgnoreCase(CHECKSDKREQUIRED)) {
                Log.e("initChangePin", "checkSDK mandatory: Error code" + response.getSdkReturnCode() + ", error label %@" + response.getSdkReturnLabel());

                if(checkSDK()) {
                    return initChangePin();
                }
            }
            Log.e("initChangePin", "Error code " + response.getSdkReturnCode() + ", error label " + response.getSdkReturnLabel());
            return JsonHelper.errorResponse(SDKReturnCode.valueByKey(response.getSdkReturnCode()).toString(), response.getSdkReturnCode(), response.getSdkReturnLabel());
        }

        // Stays null when no positionCVD entry arrives. put then drops the clavier key, so the
        // success response carries no keyboard.
        String keyboard = null;

        if (response.getSdkDataResponseList() != null && response.getSdkDataResponseList().size() > 0) {
            for (SdkDataResponse sdkDataResponse : response.getSdkDataResponseList()) {
                if (sdkDataResponse.getKey().equals("positionCVD")) {
                    keyboard = manageDynamicKeyboard(sdkDataResponse.getValue());
                }
            }
        }
        JSONObject responseData = new JSONObject();
        responseData.put("clavier", keyboard);

        return JsonHelper.successResponse(responseData, SDKReturnCode.SUCCESS.toString());
    }

    /**
     * Checks the current PIN. Either of the two wrong-PIN codes returns an error under a fixed
     * name and skips the recovery rule; other failures follow the usual path.
     */
    public JSONObject checkCurrentPin(String pin) throws JSONException {

        List<SdkDataRequest> listRequestSdkDataRequests = new ArrayList<>();

        SdkDataRequest sdkDataRequestPin = new SdkDataRequest();
        sdkDataRequestPin.setKey("pin");
        sdkDataRequestPin.setValue(convertPin(pin));
        listRequestSdkDataRequests.add(sdkDataRequestPin);

        SdkCommonResponse response = wrapper.checkPin(listRequestSdkDataRequests);

        // getCodeList must hold at least two entries, because indexes 0 and 1 are read directly.
        if (response.getSdkReturnCode().equals(SDKReturnCode.SERVER_ATOS_AUTHENTICATION_PIN_KO.getCodeList()[0]) || response.getSdkReturnCode().equals(SDKReturnCode.SERVER_ATOS_AUTHENTICATION_PIN_KO.getCodeList()[1])) {
            Log.e("initChangePin", "Current Pin Error code " + response.getSdkReturnCode() + ", error label " + response.getSdkReturnLabel());
            return JsonHelper.errorResponse("SERVER_ATOS_PIN_KO", response.getSdkReturnCode(), response.getSdkReturnLabel());
        } else if (!response.getSdkReturnCode().equals(SDKReturnCode.SUCCESS.getCode())) {
            if(response.getSdkReturnCode().equalsIgnoreCase(SDKReturnCode.SERVER_ATOS_GENERAL_TECHNICAL_ERROR.getCode())
                    && response.getSdkReturnLabel().equalsIgnoreCase(CHECKSDKREQUIRED)) {
                Log.e("checkCurrentPin", "checkSDK mandatory: Error code" + response.getSdkReturnCode() + ", error label %@" + response.getSdkReturnLabel());

                if(checkSDK()) {
                    return checkCurrentPin(pin);
                }
            }
            Log.e("checkCurrentPin", "Error code " + response.getSdkReturnCode() + ", error label " + response.getSdkReturnLabel());
            return JsonHelper.errorResponse(SDKReturnCode.valueByKey(response.getSdkReturnCode()).toString(), response.getSdkReturnCode(), response.getSdkReturnLabel());
        }

        // On success the response's keyboard is returned under clavier; the key is absent when no
        // positionCVD entry arrives.
        String keyboard = null;

        if (response.getSdkDataResponseList() != null && response.getSdkDataResponseList().size() > 0) {
            for (SdkDataResponse sdkDataResponse : response.getSdkDataResponseList()) {
                if (sdkDataResponse.getKey().equals("positionCVD")) {
                    keyboard = manageDynamicKeyboard(sdkDataResponse.getValue());
                }
            }
        }
        JSONObject responseData = new JSONObject();
        responseData.put("clavier", keyboard);

        return JsonHelper.successResponse(responseData, SDKReturnCode.SUCCESS.toString());
    }

    /**
     * Sends the new PIN in numbered-pair form to changePin; success returns no data.
     */
    public JSONObject changePin(String dynamicPin) throws JSONException {


        List<SdkDataRequest> listRequestSdkDataRequests = new ArrayList<>();

        SdkDataRequest sdkDataRequestPin = new SdkDataRequest();
        sdkDataRequestPin.setKey("pin");
        sdkDataRequestPin.setValue(convertPin(dynamicPin));
        listRequestSdkDataRequests.add(sdkDataRequestPin);

        SdkCommonResponse response = wrapper.changePin(listRequestSdkDataRequests);

        if (!response.getSdkReturnCode().equals(SDKReturnCode.SUCCESS.getCode())) {
            if(response.getSdkReturnCode().equalsIgnoreCase(SDKReturnCode.SERVER_ATOS_GENERAL_TECHNICAL_ERROR.getCode())
                    && response.getSdkReturnLabel().equalsIgnoreCase(CHECKSDKREQUIRED)) {
                Log.e("changePin", "checkSDK mandatory: Error code" + response.getSdkReturnCode() + ", error label %@" + response.getSdkReturnLabel());

                if(checkSDK()) {
                    return changePin(dynamicPin);
                }
            }
            Log.e("changePin", "Error code " + response.getSdkReturnCode() + ", error label " + response.getSdkReturnLabel());
            return JsonHelper.errorResponse(SDKReturnCode.valueByKey(response.getSdkReturnCode()).toString(), response.getSdkReturnCode(), response.getSdkReturnLabel());
        }

        return JsonHelper.successResponse(SDKReturnCode.SUCCESS.toString());
    }

    /**
     * Reports the keyboard stored by initEnrollment without calling the SDK. Before any keyboard
     * is stored the field is null, so the key is absent.
     */
    public JSONObject getDynamicKeyboard() throws JSONException {

        JSONObject responseData = new JSONObject();
        responseData.put("clavier", dynamicKeyboard);

        return JsonHelper.successResponse(responseData, SDKReturnCode.SUCCESS.toString());
    }


    /**
     * Reads only the field, so it shows 0 before any finalizeEnrollment and the last parsed state
     * after one.
     */
    public JSONObject getPercent() throws JSONException {

        JSONObject responseData = new JSONObject();
        responseData.put("taille", String.valueOf(percent));

        return JsonHelper.successResponse(responseData, SDKReturnCode.SUCCESS.toString());
    }

    // Turns "position:digit,..." pairs into the digits ordered by position
    private String manageDynamicKeyboard(String s) {

        // Each pair needs an integer before and after a colon, or parseInt or the index read
        // throws. For example, "3:7,1:4,2:9" fills the map as 1→4, 2→9, 3→7 and returns "497".
        String[] pairs = s.split(",");

        // The TreeMap orders entries by position, and a repeated position keeps its last digit.
        // Values are appended as decimal text, so a value of 12 adds two characters.
        TreeMap<Integer, Integer> treemap = new TreeMap<>();

        for (String str : pairs) {
            String[] strKey = str.split(":");
            treemap.put(Integer.parseInt(strKey[0]), Integer.parseInt(strKey[1]));
        }

        StringBuilder stb = new StringBuilder(0);
        for (Object v : treemap.values()) {
            stb.append(v);
        }
        return stb.toString();
    }

    // Turns "a-b-c" into "1:a,2:b,3:c"
    private String convertPin(String pin) {
        // split drops trailing empty parts, so "4-9-" gives "1:4,2:9", and a PIN with no dash
        // becomes one pair: "5" gives "1:5". The output uses the same position:value form that
        // manageDynamicKeyboard reads.
        String[] split = pin.split("-");

        StringBuilder stb = new StringBuilder(0);
        for (int i = 1; i <= split.length; i++) {
            stb.append(i);
            stb.append(":");
            stb.append(split[i - 1]);
            if(i < split.length) {
                stb.append(",");
            }
        }
        return stb.toString();
    }

    /**
     * Its constant names are sent as the type value in getTransactionsWithStatus.
     */
    public enum TransactionState {
        PENDING,
        FINISHED
    }
}
