/*
 * Bridges calls from the Cordova web view to the HLTA SDK singleton returned by
 * HLTAManager.getInstance(). execute matches the action name, schedules the matching private
 * handler on Cordova's thread pool and returns true at once, so every answer reaches JavaScript
 * later through the CallbackContext. Each handler reads its inputs from the first object of args,
 * calls one HLTAManager operation and hands the resulting JSON to callbackTreatment, which chooses
 * the success or error callback from its "status" field. The instance fields transactionId and
 * contextId carry state between calls: detailTransaction sets them, and validateOOBMI,
 * validateTransaction and refuseTransaction read them, so a detail call must come first.
 */
package com.ixvilio.app.android.plugin;

import android.content.pm.PackageManager;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixvilio.app.android.service.ApplicationService;
import com.ixvilio.app.android.service.HLTAManager;
import com.ixvilio.app.android.utils.JsonHelper;
import com.ixvilio.app.android.utils.SDKReturnCode;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class uses the plugin system to expose the HLTA SDK operations to the JavaScript side
 */
public class OOBCordovaPlugin extends CordovaPlugin {

    /**
     * Written by detailTransaction from the JavaScript argument before the SDK lookup runs, and
     * read only by validateOOBMI; it stays null until a detail call has happened on this plugin
     * instance.
     */
    private String transactionId;
    /**
     * Taken from the "contextId" entry of the detail result's data, and used by
     * validateTransaction and refuseTransaction; it keeps its previous value whenever a detail
     * call produces no parsed data.
     */
    private String contextId;

    /**
     * Executes the request.
     *
     * @param action          The action to execute.
     * @param args            JSONArray of arguments for the plugin.
     * @param callbackContext The callback id used when calling back into JavaScript.
     * @return True if the action was valid, or false if not.
     */
    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) {

        // A switch on a String uses equals on the action, so action names must match exactly,
        // including case.
        switch (action) {
            case "initEnrollment":
                // The SDK work runs on a pool thread instead of the thread that called execute, so
                // the return value only says the action was accepted, not that it succeeded.
                cordova.getThreadPool().execute(() -> {
                    try {
                        initEnrollment(callbackContext);
                    } catch (JSONException e) {
                        try {
                            // A JSONException from the handler, such as a missing argument key,
                            // becomes the general technical error code. Building that response can
                            // itself throw JSONException, which is why the inner catch only logs
                            // it.
                            callbackContext.error(JsonHelper.errorResponse(SDKReturnCode.SERVER_ATOS_GENERAL_TECHNICAL_ERROR.toString()));
                        } catch (JSONException e2) {
                            Log.e("SGW", "OOBCordovaPlugin.initEnrolment: " + e2);
                        }
                    }
                });
                return true;
            // Needs args[0] to hold both "login" and "activationCode"; if either key is absent,
            // the handler throws before any SDK call.
            case "validateActivationCode":
                cordova.getThreadPool().execute(() -> {
                    try {
                        validateActivationCode(args, callbackContext);
                    } catch (JSONException e) {
                        try {
                            callbackContext.error(JsonHelper.errorResponse(SDKReturnCode.SERVER_ATOS_GENERAL_TECHNICAL_ERROR.toString()));
                        } catch (JSONException e2) {
                            Log.e("SGW", "OOBCordovaPlugin.validateActivationCode: " + e2);
                        }
                    }
                });
                // Each case returns true only after it has queued its task; the task's outcome is
                // reported through callbackContext alone.
                return true;
            case "defineTerminalName":
                cordova.getThreadPool().execute(() -> {
                    try {
                        defineTerminalName(args, callbackContext);
                    } catch (JSONException e) {
                        try {
                            callbackContext.error(JsonHelper.errorResponse(SDKReturnCode.SERVER_ATOS_GENERAL_TECHNICAL_ERROR.toString()));
                        } catch (JSONException e2) {
                            Log.e("SGW", "OOBCordovaPlugin.defineTerminalName: " + e2);
                        }
                    }
                });
                return true;
            case "getDynamicKeyboard":
                cordova.getThreadPool().execute(() -> {
                    try {
                        getDynamicKeyboard(callbackContext);
                    } catch (JSONException e) {
                        try {
                            callbackContext.error(JsonHelper.errorResponse(SDKReturnCode.SERVER_ATOS_GENERAL_TECHNICAL_ERROR.toString()));
                        } catch (JSONException e2) {
                            Log.e("SGW", "OOBCordovaPlugin.getDynamicKeyboard: " + e2);
                        }
                    }
                });
                return true;
            case "registerPin":
                cordova.getThreadPool().execute(() -> {
                    try {
                        registerPin(args, callbackContext);
                    } catch (JSONException e) {
                        try {
                            callbackContext.error(JsonHelper.errorResponse(SDKReturnCode.SERVER_ATOS_GENERAL_TECHNICAL_ERROR.toString()));
                        } catch (JSONException e2) {
                            Log.e("SGW", "OOBCordovaPlugin.registerPin: " + e2);
                        }
                    }
                });
                return true;
            case "finalizeEnrollment":
                cordova.getThreadPool().execute(() -> {
                    try {
                        finalizeEnrollment(callbackContext);
                    } catch (JSONException | InterruptedException e) {
                        try {
                            callbackContext.error(JsonHelper.errorResponse(SDKReturnCode.SERVER_ATOS_GENERAL_TECHNICAL_ERROR.toString()));
                        } catch (JSONException e2) {
                            Log.e("SGW", "OOBCordovaPlugin.finalizeEnrolment: " + e2);
                        }
                    }
                });
                return true;
            case "checkInstallSize":
                cordova.getThreadPool().execute(() -> {
                    try {
                        checkInstallSize(callbackContext);
                    } catch (JSONException e) {
                        try {
                            callbackContext.error(JsonHelper.errorResponse(SDKReturnCode.SERVER_ATOS_GENERAL_TECHNICAL_ERROR.toString()));
                        } catch (JSONException e2) {
                            Log.e("SGW", "OOBCordovaPlugin.checkInstallSize: " + e2);
                        }
                    }
                });
                return true;
            case "pendingTransactions":
                cordova.getThreadPool().execute(() -> {
                    try {
                        pendingTransactions(callbackContext);
                    } catch (JSONException | InterruptedException e) {
                        try {
                            callbackContext.error(JsonHelper.errorResponse(SDKReturnCode.SERVER_ATOS_GENERAL_TECHNICAL_ERROR.toString()));
                        } catch (JSONException e2) {
                            Log.e("SGW", "OOBCordovaPlugin.pendingTransactions: " + e2);
                        }
                    }
                });
                return true;
            case "finishedTransactions":
                cordova.getThreadPool().execute(() -> {
                    try {
                        finishedTransactions(callbackContext);
                    } catch (JSONException | InterruptedException e) {
                        try {
                            callbackContext.error(JsonHelper.errorResponse(SDKReturnCode.SERVER_ATOS_GENERAL_TECHNICAL_ERROR.toString()));
                        } catch (JSONException e2) {
                            Log.e("SGW", "OOBCordovaPlugin.finishedTransactions: " + e2);
                        }
                    }
                });
                return true;
            // This case must run before validateTransaction, refuseTransaction and validateOOBMI,
            // because it fills the fields those handlers read.
            case "detailTransaction":
                cordova.getThreadPool().execute(() -> {
                    try {
                        detailTransaction(args, callbackContext);
                    } catch (JSONException e) {
                        try {
                            callbackContext.error(JsonHelper.errorResponse(SDKReturnCode.SERVER_ATOS_GENERAL_TECHNICAL_ERROR.toString()));
                        } catch (JSONException e2) {
                            Log.e("SGW", "OOBCordovaPlugin.detailTransaction: " + e2);
                        }
                    }
                });
                return true;
            case "validateTransaction":
                cordova.getThreadPool().execute(() -> {
                    try {
                        validateTransaction(args, callbackContext);
                    } catch (JSONException e) {
                        try {
                            callbackContext.error(JsonHelper.errorResponse(SDKReturnCode.SERVER_ATOS_GENERAL_TECHNICAL_ERROR.toString()));
                        } catch (JSONException e2) {
                            Log.e("SGW", "OOBCordovaPlugin.validateTransaction: " + e2);
                        }
                    }
                });
                return true;
            case "refuseTransaction":
                cordova.getThreadPool().execute(() -> {
                    try {
                        refuseTransaction(callbackContext);
                    } catch (JSONException e) {
                        try {
                            callbackContext.error(JsonHelper.errorResponse(SDKReturnCode.SERVER_ATOS_GENERAL_TECHNICAL_ERROR.toString()));
                        } catch (JSONException e2) {
                            Log.e("SGW", "OOBCordovaPlugin.refuseTransaction: " + e2);
                        }
                    }
                });
                return true;
            case "initChangePin":
                cordova.getThreadPool().execute(() -> {
                    try {
                        initChangePin(callbackContext);
                    } catch (JSONException e) {
                        try {
                            callbackContext.error(JsonHelper.errorResponse(SDKReturnCode.SERVER_ATOS_GENERAL_TECHNICAL_ERROR.toString()));
                        } catch (JSONException e2) {
                            Log.e("SGW", "OOBCordovaPlugin.initChangePin: " + e2);
                        }
                    }
                });
                return true;
            case "checkCurrentPin":
                cordova.getThreadPool().execute(() -> {
                    try {
                        checkCurrentPin(args, callbackContext);
                    } catch (JSONException e) {
                        try {
                            callbackContext.error(JsonHelper.errorResponse(SDKReturnCode.SERVER_ATOS_GENERAL_TECHNICAL_ERROR.toString()));
                        } catch (JSONException e2) {
                            Log.e("SGW", "OOBCordovaPlugin.checkCurrentPin: " + e2);
                        }
                    }
                });
                return true;
            case "changePin":
                cordova.getThreadPool().execute(() -> {
                    try {
                        changePin(args, callbackContext);
                    } catch (JSONException e) {
                        try {
                            callbackContext.error(JsonHelper.errorResponse(SDKReturnCode.SERVER_ATOS_GENERAL_TECHNICAL_ERROR.toString()));
                        } catch (JSONException e2) {
                            Log.e("SGW", "OOBCordovaPlugin.changePin: " + e2);
                        }
                    }
                });
                return true;
            case "hasNotifications":
                cordova.getThreadPool().execute(() -> {
                    try {
                        hasNotifications(callbackContext);
                    } catch (JSONException | InterruptedException e) {
                        try {
                            callbackContext.error(JsonHelper.errorResponse(SDKReturnCode.SERVER_ATOS_GENERAL_TECHNICAL_ERROR.toString()));
                        } catch (JSONException e2) {
                            Log.e("SGW", "OOBCordovaPlugin.hasNotifications: " + e2);
                        }
                    }
                });
                return true;
            case "validateOOBMI":
                cordova.getThreadPool().execute(() -> {
                    try {
                        validateOOBMI(callbackContext);
                    } catch (JSONException e) {
                        try {
                            callbackContext.error(JsonHelper.errorResponse(SDKReturnCode.SERVER_ATOS_GENERAL_TECHNICAL_ERROR.toString()));
                        } catch (JSONException e2) {
                            Log.e("SGW", "OOBCordovaPlugin.validateOOBMI: " + e2);
                        }
                    }
                });
                return true;
            case "notifyPush":
                cordova.getThreadPool().execute(() -> {
                    try {
                        notifyPush(callbackContext);
                    } catch (JSONException e) {
                        try {
                            callbackContext.error(JsonHelper.errorResponse(SDKReturnCode.SERVER_ATOS_GENERAL_TECHNICAL_ERROR.toString()));
                        } catch (JSONException e2) {
                            Log.e("SGW", "OOBCordovaPlugin.notifyPush: " + e2);
                        }
                    }
                });
                return true;
            case "changeTerminalName":
                cordova.getThreadPool().execute(() -> {
                    try {
                        changeTerminalName(args, callbackContext);
                    } catch (JSONException e) {
                        try {
                            callbackContext.error(JsonHelper.errorResponse(SDKReturnCode.SERVER_ATOS_GENERAL_TECHNICAL_ERROR.toString()));
                        } catch (JSONException e2) {
                            Log.e("SGW", "OOBCordovaPlugin.changeTerminalName: " + e2);
                        }
                    }
                });
                return true;
            case "uninstallSSE":
                cordova.getThreadPool().execute(() -> {
                    try {
                        uninstallSSE(callbackContext);
                    } catch (JSONException e) {
                        try {
                            callbackContext.error(JsonHelper.errorResponse(SDKReturnCode.SERVER_ATOS_GENERAL_TECHNICAL_ERROR.toString()));
                        } catch (JSONException e2) {
                            Log.e("SGW", "OOBCordovaPlugin.uninstallSSE: " + e2);
                        }
                    }
                });
                return true;
            case "getInfoBeforeOOBA":
                cordova.getThreadPool().execute(() -> {
                    try {
                        getInfoBeforeOOBA(args, callbackContext);
                    } catch (JSONException | PackageManager.NameNotFoundException e) {
                        try {
                            callbackContext.error(JsonHelper.errorResponse(SDKReturnCode.SERVER_ATOS_GENERAL_TECHNICAL_ERROR.toString()));
                        } catch (JSONException e2) {
                            Log.e("SGW", "OOBCordovaPlugin.getInfoBeforeOOBA: " + e2);
                        }
                    }
                });
                return true;


            // getProfiles takes no arguments; any JSONException from reading the SDK result
            // follows the same error path as the other cases.
            case "getProfiles":
                cordova.getThreadPool().execute(() -> {
                    try {
                        getProfiles(callbackContext);
                    } catch (JSONException e) {
                        try {
                            callbackContext.error(JsonHelper.errorResponse(SDKReturnCode.SERVER_ATOS_GENERAL_TECHNICAL_ERROR.toString()));
                        } catch (JSONException e2) {
                            Log.e("SGW", "OOBCordovaPlugin.getProfiles: " + e2);
                        }
                    }
                });

                return true;
        }
        // Returning false tells Cordova that the action is unknown, and no task is scheduled.
        return false;
    }

    /**
     * Execute initEnrollment method
     */
    private void initEnrollment(CallbackContext callbackContext) throws JSONException {
        // Unlike the other handlers, this one catches any exception from the SDK call and returns
        // its message, so a runtime failure still reaches JavaScript as an error.
        try {
            JSONObject result = HLTAManager.getInstance().initEnrollment();
            // The label "initEnrolment" is the error text used only when the SDK result is null or
            // has an unrecognized status.
            callbackTreatment(result, callbackContext, "initEnrolment");

        } catch (Exception e) {
            // The exception message, which may be null, is wrapped by JsonHelper.errorResponse and
            // sent as a string.
            callbackContext.error(JsonHelper.errorResponse(e.getMessage()).toString().replaceAll("\"", "\\\""));
        }
    }

    /**
     * Get the javascript parameters (here the login and activation code set by the user) and call the appropriate SDK method to treat them
     *
     * @param args            -> array of elements received from the js side of the application
     * @param callbackContext -> this object is used to execute callback to the javascript interface
     */
    private void validateActivationCode(JSONArray args, CallbackContext callbackContext) throws JSONException {

        // getJSONObject(0) throws when args is empty or its first element is not an object, and
        // getString throws when the key is missing; both cases end in the technical error from
        // execute.
        String login = args.getJSONObject(0).getString("login");
        String activationCode = args.getJSONObject(0).getString("activationCode");

        // The login and activation code go to the SDK together in one call, and the SDK's JSON
        // result is forwarded unchanged.
        JSONObject latestActivationFirstStepResult = HLTAManager.getInstance().pushActivationDataWithLoginAndActivationCode(login, activationCode);

        callbackTreatment(latestActivationFirstStepResult, callbackContext, "validateActivationCode KO");
    }

    private void defineTerminalName(JSONArray args, CallbackContext callbackContext) throws JSONException {

        // This handler reads the key "deviceName", while changeTerminalName reads "terminalName",
        // so the JavaScript callers must send different keys.
        String terminalName = args.getJSONObject(0).getString("deviceName");

        JSONObject latestActivationFirstStepResult = HLTAManager.getInstance().pushActivationDataWithDeviceName(terminalName);

        callbackTreatment(latestActivationFirstStepResult, callbackContext, "defineTerminalName KO");
    }

    private void getDynamicKeyboard(CallbackContext callbackContext) throws JSONException {
        // Takes no input; the keyboard data comes only from the SDK result.
        JSONObject latestGetDynamicKeyboardResult = HLTAManager.getInstance().getDynamicKeyboard();

        callbackTreatment(latestGetDynamicKeyboardResult, callbackContext, "getDynamicKeyboard KO");
    }

    private void registerPin(JSONArray args, CallbackContext callbackContext) throws JSONException {
        // The PIN arrives as the string under "code" and is passed straight to the SDK without any
        // checks here.
        String code = args.getJSONObject(0).getString("code");

        JSONObject latestRegisterPin = HLTAManager.getInstance().registerPin(code);

        callbackTreatment(latestRegisterPin, callbackContext, "registerPin KO");
    }

    private void finalizeEnrollment(CallbackContext callbackContext) throws JSONException, InterruptedException {
        // Declared to throw InterruptedException, which execute catches for this action.
        JSONObject latestFinalizeEnrollmentResult = HLTAManager.getInstance().finalizeEnrollment();

        callbackTreatment(latestFinalizeEnrollmentResult, callbackContext, "finalizeEnrollment KO");
    }

    // get percentage of application install
    private void checkInstallSize(CallbackContext callbackContext) throws JSONException {
        // The percentage comes from the SDK's getPercent result, which is forwarded as is.
        JSONObject latestCheckInstallResult = HLTAManager.getInstance().getPercent();

        callbackTreatment(latestCheckInstallResult, callbackContext, "checkInstallSize KO");
    }

    private void hasNotifications(CallbackContext callbackContext) throws JSONException, InterruptedException {
        JSONObject latestHasNotificationResult = new JSONObject();
        // Whether notifications are present depends only on this file under the app's files
        // directory, in www/notification.txt.
        File notificationsFile = new File(ApplicationService.getContext().getFilesDir() + File.separator + "www" + File.separator + "notification.txt");
        // Existence is read before either branch deletes the file, so the flag reflects the state
        // at the moment of the call.
        boolean result = notificationsFile.exists();
        latestHasNotificationResult.put("hasNotifications", result);
        // Pending transactions are fetched so the answer can say whether exactly one OOBA
        // transaction is waiting.
        JSONObject transactionList = HLTAManager.getInstance().getTransactionsWithStatus(HLTAManager.TransactionState.PENDING);

        // get and getString throw JSONException when "status" or "data" is absent, so such a
        // result ends in the technical error from execute instead of the else branch. The status
        // comparison here ignores case.
        if ((transactionList != null) && (transactionList.get("status").toString().equalsIgnoreCase(SDKReturnCode.SUCCESS.toString())) && transactionList.getString("data") != null) {

            // data holds a JSON string. Gson parses it into a map whose nested arrays become Lists
            // and nested objects become Maps.
            Map<String, Object> data = new Gson().fromJson(transactionList.getString("data"), new TypeToken<Map<String, Object>>() {
            }.getType());

            List<Map<String, Object>> seaTransactionList = null;
            boolean seaTransactions = false;

            if (data != null) {
                seaTransactionList = (List<Map<String, Object>>) data.get("seaTransactionList");
            }

            // Only a list with exactly one entry counts. With zero, or with two OOBA transactions,
            // hasOneOOBA is false and no transactionId is added.
            if ((seaTransactionList != null) && (seaTransactionList.size() == 1)) {
                Map<String, Object> transactionObj = seaTransactionList.get(0);

                // Compares the entry's "transactionType" with the literal "OOBA".
                seaTransactions = transactionObj.get("transactionType").equals("OOBA");
                if (seaTransactions) {
                    // The id goes only into the response. The transactionId field used by
                    // validateOOBMI is set by detailTransaction, not here.
                    latestHasNotificationResult.put("transactionId", transactionObj.get("transactionId"));
                }
            }

            // The file is deleted on both branches, so a second call reports hasNotifications as
            // false until the file is created again.
            boolean notificationFileDeleted = notificationsFile.delete();

            latestHasNotificationResult.put("hasOneOOBA", seaTransactions);
            // The assembled flags are wrapped by JsonHelper.successResponse, so callbackTreatment
            // can route them by status like an SDK result.
            callbackTreatment(JsonHelper.successResponse(latestHasNotificationResult, SDKReturnCode.SUCCESS.toString()), callbackContext, "hasNotifications KO");
            // The delete result is only logged after the callback; a failed delete does not change
            // the response.
            Log.e("HasNotifications", "Notification file deleted : " + notificationFileDeleted);
        } else {
            boolean notificationFileDeleted = notificationsFile.delete();
            // On a null or unsuccessful transaction query, the SDK result is forwarded without the
            // hasNotifications flag; a null result becomes the error labelled "hasNotifications".
            callbackTreatment(transactionList, callbackContext, "hasNotifications");
            Log.e("HasNotifications", "Notification file deleted : " + notificationFileDeleted);
        }
    }

    private void notifyPush(CallbackContext callbackContext) throws JSONException {
        // Needs no arguments; any device token is supplied inside HLTAManager.
        JSONObject latestNotifyPushResult = HLTAManager.getInstance().notifyPushWithDeviceToken();

        callbackTreatment(latestNotifyPushResult, callbackContext, "notifyPush KO");
    }

    private void validateOOBMI(CallbackContext callbackContext) throws JSONException {
        // Uses the transactionId from the last detailTransaction call, which is null if none has
        // run on this instance.
        JSONObject latestNotifyPushResult = HLTAManager.getInstance().notifyPushWithTransactionId(transactionId);

        callbackTreatment(latestNotifyPushResult, callbackContext, "validateOOBMI KO");
    }

    private void getInfoBeforeOOBA(JSONArray args, CallbackContext callbackContext) throws JSONException, PackageManager.NameNotFoundException {
        JSONObject latestInfoBeforeOOBA;

        // Defaults to false when args[0] lacks "getTerminalName", but args[0] itself must still be
        // an object.
        boolean getTerminalName = false;

        if (args.getJSONObject(0).has("getTerminalName")) {
            getTerminalName = args.getJSONObject(0).getBoolean("getTerminalName");
        }

        // The flag decides whether the SDK includes the terminal name in the information it
        // returns.
        latestInfoBeforeOOBA = HLTAManager.getInstance().retrieveInformation(getTerminalName);

        callbackTreatment(latestInfoBeforeOOBA, callbackContext, "getInfoBeforeOOBA KO");
    }

    private void getProfiles(CallbackContext callbackContext) throws JSONException {
        JSONObject latestGetProfilesResult;

        latestGetProfilesResult = HLTAManager.getInstance().getProfiles();

        callbackTreatment(latestGetProfilesResult, callbackContext, "getProfiles KO");
    }

    private void changeTerminalName(JSONArray args, CallbackContext callbackContext) throws JSONException {
        JSONObject latestChangeTerminalNameResult;

        // The new name is read from "terminalName", unlike the "deviceName" key used during
        // enrollment.
        String terminalName = args.getJSONObject(0).getString("terminalName");

        latestChangeTerminalNameResult = HLTAManager.getInstance().changeTerminalName(terminalName);

        callbackTreatment(latestChangeTerminalNameResult, callbackContext, "changeTerminalName KO");
    }

    private void uninstallSSE(CallbackContext callbackContext) throws JSONException {
        JSONObject latestUninstallSSEResult;

        // Takes no arguments; the SDK result is forwarded through the usual status dispatch.
        latestUninstallSSEResult = HLTAManager.getInstance().uninstallSSE();

        callbackTreatment(latestUninstallSSEResult, callbackContext, "uninstallSSE KO");
    }

    private void pendingTransactions(CallbackContext callbackContext) throws JSONException, InterruptedException {
        // Same query as finishedTransactions, but with the PENDING state.
        JSONObject latestPendingTransactionsResult = HLTAManager.getInstance().getTransactionsWithStatus(HLTAManager.TransactionState.PENDING);

        callbackTreatment(latestPendingTransactionsResult, callbackContext, "pendingTransactions KO");
    }

    private void finishedTransactions(CallbackContext callbackContext) throws JSONException, InterruptedException {
        // Queries FINISHED transactions. Its fallback label has no "KO" suffix, unlike most
        // handlers.
        JSONObject latestFinishedTransactionsResult = HLTAManager.getInstance().getTransactionsWithStatus(HLTAManager.TransactionState.FINISHED);

        callbackTreatment(latestFinishedTransactionsResult, callbackContext, "finishedTransactions");
    }

    private void detailTransaction(JSONArray args, CallbackContext callbackContext) throws JSONException {
        // Stored before the SDK call, so the field changes even when the lookup later fails or
        // throws.
        transactionId = args.getJSONObject(0).getString("transactionId");
        // The JavaScript key is "oobType"; its value is passed to the SDK as the OOB type of the
        // transaction.
        String oobaType = args.getJSONObject(0).getString("oobType");

        JSONObject latestDetailTransactionsResult = HLTAManager.getInstance().getTransactionWithIdAndOOBType(transactionId, oobaType);

        Map<String, String> data = null;

        if (latestDetailTransactionsResult != null) {
            // getString throws when "data" is absent. In that case the callback is never reached,
            // but transactionId has already been updated.
            if (latestDetailTransactionsResult.getString("data") != null) {
                // The data string is parsed as a flat map of string keys to string values, from
                // which only "contextId" is used.
                data = new Gson().fromJson(latestDetailTransactionsResult.getString("data"), new TypeToken<Map<String, String>>() {
                }.getType());
            }
        }

        if (data != null) {
            // If data parses but has no "contextId" key, the field becomes null. If the result is
            // null, the previous context id stays, so a later validate or refuse acts on the
            // earlier transaction.
            contextId = data.get("contextId");
        }
        callbackTreatment(latestDetailTransactionsResult, callbackContext, "detailTransaction KO");
    }

    private void validateTransaction(JSONArray args, CallbackContext callbackContext) throws JSONException {
        String pin = args.getJSONObject(0).getString("pin");

        // The PIN is checked against the transaction selected by the last detail call, through
        // contextId.
        JSONObject latestValidateTransactionResult = HLTAManager.getInstance().validateTransactionWithPinAndContextId(pin, contextId);
        callbackTreatment(latestValidateTransactionResult, callbackContext, "validateTransaction KO");
    }

    private void refuseTransaction(CallbackContext callbackContext) throws JSONException {
        // Cancels the transaction identified by contextId. If no detail call has filled it,
        // contextId is null.
        JSONObject latestRefuseTransactionResult = HLTAManager.getInstance().cancelTransactionWithContextId(contextId);
        callbackTreatment(latestRefuseTransactionResult, callbackContext, "refuseTransaction KO");
    }

    private void initChangePin(CallbackContext callbackContext) throws JSONException {

        // Takes no arguments; it is the first call of the change-PIN sequence, before
        // checkCurrentPin and changePin.
        JSONObject latestInitChangePinResult = HLTAManager.getInstance().initChangePin();

        callbackTreatment(latestInitChangePinResult, callbackContext, "initChangePin KO");
    }

    private void checkCurrentPin(JSONArray args, CallbackContext callbackContext) throws JSONException {

        // The current PIN is read from "pin", the same key validateTransaction uses.
        String pin = args.getJSONObject(0).getString("pin");

        JSONObject latestCheckCurrentPinResult = HLTAManager.getInstance().checkCurrentPin(pin);
        callbackTreatment(latestCheckCurrentPinResult, callbackContext, "checkCurrentPin KO");
    }

    private void changePin(JSONArray args, CallbackContext callbackContext) throws JSONException {

        // Only the new PIN is sent here; any link to the earlier checkCurrentPin step is kept
        // inside the SDK.
        String newPin = args.getJSONObject(0).getString("newPin");

        JSONObject latestChangePinResult = HLTAManager.getInstance().changePin(newPin);
        callbackTreatment(latestChangePinResult, callbackContext, "changePin KO");
    }

    /**
     * Sends an SDK result back to the web view according to its "status" field:
     *      - "success" -> success callback
     *      - "error" -> error callback
     *      - otherwise (or null result) -> error callback built from errorFunction
     * @param result -> result obtained from HLTAManager
     * @param callbackContext -> callback object used to return value/error to the web view
     * @param errorFunction -> error message used when the result is null or has no known status
     */
    private void callbackTreatment(JSONObject result, CallbackContext callbackContext, String errorFunction) throws JSONException {
        // result.get throws JSONException when "status" is missing, and execute turns that into
        // the technical error. The match is case-sensitive, unlike the ignore-case check in
        // hasNotifications.
        if ((result != null) && "success".equals(result.get("status"))) {
            // The full result object, including status and data, is sent to the success callback
            // as its JSON text.
            callbackContext.success(result.toString().replaceAll("\"", "\\\""));
        } else if ((result != null) && "error".equals(result.get("status"))) {
            // An "error" status forwards the SDK's whole error object, so JavaScript sees its
            // details rather than the fallback label.
            callbackContext.error(result.toString().replaceAll("\"", "\\\""));
        } else {
            // A null result, or any other status such as "pending", produces an error built from
            // errorFunction. For example, a null from validateTransaction yields the label
            // "validateTransaction KO".
            callbackContext.error(JsonHelper.errorResponse(errorFunction).toString().replaceAll("\"", "\\\""));
        }
    }
}
