/*
 * Lets the JavaScript side encrypt and decrypt through CryptographyService. "encrypt" serializes
 * the whole argument array to one string and encrypts it as a single value. "decrypt" takes an
 * array of strings as its first argument, decrypts each one, parses the result as a JSON array and
 * returns the list in input order.
 */
package com.ixvilio.app.android.plugin;

import com.ixvilio.app.android.service.CryptographyService;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

public class CryptoMobile extends CordovaPlugin {

    public boolean execute(final String action, final JSONArray data, final CallbackContext callbackContext) {

        if (action.equals("encrypt")) {
          // The encrypted text covers the JSON text of the entire argument array, brackets
          // included.
          callbackContext.success(CryptographyService.sharedInstance().encryptString(data.toString()));
        }
        else if(action.equals("decrypt")) {
            try {
                final JSONArray response = new JSONArray();
                final JSONArray jsonArray = data.getJSONArray(0);
                for(int i = 0, count = jsonArray.length(); i< count; i++)
                {
                    // Each decrypted string must be JSON array text; anything else throws a
                    // JSONException and fails the whole batch.
                    response.put(new JSONArray(CryptographyService.sharedInstance().decryptString(jsonArray.getString(i))));
                }
                callbackContext.success(response);
            } catch (JSONException e) {
                callbackContext.error(e.getMessage());
            }
        }

      // true is returned for any action name, including ones that neither branch handles.
      return true;
    }  
    
}
