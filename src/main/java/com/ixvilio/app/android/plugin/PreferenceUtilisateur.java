package com.ixvilio.app.android.plugin;

import com.ixvilio.app.android.service.ApplicationService;
import com.ixvilio.app.android.utils.EnvironmentProperties;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * This class uses the plugin system for interaction of environment modification
 */
public class PreferenceUtilisateur extends CordovaPlugin {

    /**
     * Execute plugin method with action parameter
     *
     * @param action -> name of the action
     * @param args -> array of args
     * @param callbackContext -> callback context use to give the response to the JS interface
     * @return true if the action is known, false otherwise
     * @throws JSONException if the environment argument cannot be read
     */
    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        if (action.equals("recupereradresse")) {
            getEnvironmentURL(EnvironmentProperties.addressUrl.getValue(ApplicationService.getEnvironment()), callbackContext);
            return true;

        } else if (action.equals("modifierEnvironnement")) {
            boolean result = ApplicationService.modifyEnvironment(args.getString(0));
            modifyEnvironment(result, callbackContext);
            return true;
        }

        return false;
    }

    /**
     * Get address url of the chosen environment
     * @param urlString -> url obtained from EnvironmentProperties
     * @param callbackContext -> callback use to send the result to the JS interface
     */
    private void getEnvironmentURL(String urlString, CallbackContext callbackContext){
        if (urlString != null && urlString.length() > 0) {
            callbackContext.success(urlString);
        } else {
            callbackContext.error("ERROR");
        }
    }

    /**
     * Treatment of the result obtained with the modification made and send the result done by the plugin
     * @param result -> true if the environment was modified
     * @param callbackContext -> callback use to send the result to the JS interface
     */
    private void modifyEnvironment(boolean result, CallbackContext callbackContext) {
        if (result) {
            callbackContext.success(1);
        } else {
            callbackContext.error(0);
        }
    }

}
