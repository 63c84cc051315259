package com.ta.android.diagtool.network;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;

import com.google.gson.Gson;
import com.ta.android.diagtool.DiagType;
import com.ta.android.diagtool.exception.DiagtoolException;
import com.ta.android.diagtool.utils.DiagtoolUtils;
import com.ta.android.diagtool.utils.StackManager;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Finalization and sending class, handling subscriptions and de-activation.
 */
public final class NetworkDispatcher {

    /** List of the enabled URLs. */
    private static List<Subscription> subscriptions = new ArrayList<Subscription>();

    /** Extra information to send to the URLs. */
    private static Map<String, Map<String, String>> extraInfo = new HashMap<String, Map<String, String>>();

    /**
     * Calculates the expiration timestamp.
     *
     * @param number Expiration linked to the unit.
     * @param unit   Time unit (ms, s, m, h, d).
     * @return The expiration timestamp.
     */
    private static long expiryTime(int number, String unit) {
        // An unknown unit leaves offset at -1. The current time is then returned, so the
        // deactivation has already expired.
        final long curTimestamp = new Date().getTime();
        long offset = -1;
        switch (unit) {
            case "ms":
                offset = number;
                break;
            case "s":
                // The 1000L factor makes the arithmetic long. Thirty days is 2,592,000,000 ms,
                // which would overflow an int.
                offset = number * 1000L;
                break;
            case "m":
                offset = number * 1000L * 60;
                break;
            case "h":
                offset = number * 1000L * 60 * 60;
                break;
            case "d":
                offset = number * 1000L * 60 * 60 * 24;
                break;
            default:
                break;
        }

        // A zero or negative number also gives the current time. For example, 5 and "m" give now +
        // 300000 ms.
        return offset > 0 ? (curTimestamp + offset) : curTimestamp;
    }

    /**
     * Saves the deactivation status using the native shared preferences manager.
     *
     * @param expiryTime Moment when the URLs should be re-activated.
     * @param url        The URL.
     * @param type       The action, OFF or OFF-DIAG.
     */
    @SuppressWarnings({"unchecked", "PMD.AvoidDuplicateLiterals"})
    private static void saveDeactivation(long expiryTime, String url, String type) {
        // Stored layout is {url: {"OFF" or "OFF-DIAG": expiry}}. The expiry is a string because
        // sendStack casts it to String before Long.parseLong.
        Map currentDeactivation = new HashMap<String, String>();
        currentDeactivation.put(type, Long.toString(expiryTime));

        Map entryMap = new HashMap<String, Map>();
        entryMap.put(url, currentDeactivation);
        Gson gson = new Gson();
        String entryMapJson = gson.toJson(entryMap);

        SharedPreferences sharedPrefs = DiagtoolUtils.getContext().getSharedPreferences("SHARED_PREFS_KEYS", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPrefs.edit();

        // An existing value is merged, not replaced. Other URLs keep their entries, and OFF and
        // OFF-DIAG for the same URL keep each other.
        String deactivationJson = sharedPrefs.getString("deactivation", "");

        if (!deactivationJson.isEmpty()) {
            HashMap deactivations = gson.fromJson(deactivationJson, HashMap.class);
            if (deactivations.get(url) != null) {
                // The URL's existing map is updated in place, so its other action keeps its
                // expiry.
                currentDeactivation = (Map) deactivations.get(url);
                currentDeactivation.put(type, Long.toString(expiryTime));
            }
            deactivations.put(url, currentDeactivation);
            deactivationJson = gson.toJson(deactivations);
        } else {
            deactivationJson = entryMapJson;
        }

        editor.putString("deactivation", deactivationJson);
        // apply() writes in the background, but later reads of the same SharedPreferences in this
        // process already see the value.
        editor.apply();
    }

    /**
     * Removes an URL from the subscriptions. Removes only the URL, irrespectively of the associated tag and filters.
     *
     * @param url The URL.
     */
    public static void removeByUrl(String url) {
        // Removing through the iterator avoids a ConcurrentModificationException from changing the
        // list while looping over it.
        for (Iterator<Subscription> iterator = subscriptions.iterator(); iterator.hasNext(); ) {
            Subscription element = iterator.next();
            // Remove the current element from the iterator and the list.
            if (element.getUrl().equals(url)) {
                iterator.remove();
            }
        }
    }

    /**
     * Removes an URL from the subscriptions. Removes by comparing the URL and the identifier.
     *
     * @param url   The URL.
     * @param param The identifier.
     */
    public static void removeByUrlAndName(String url, String param) {
        for (Iterator<Subscription> iterator = subscriptions.iterator(); iterator.hasNext(); ) {
            Subscription element = iterator.next();
            // Remove the current element from the iterator and the list.
            if (element.getUrl().equals(url) && element.getName().equals(param)) {
                iterator.remove();
            }
        }
    }

    /**
     * Removes an URL from the subscriptions. Removes by comparing the URL, the identifier and the type.
     *
     * @param url   The URL.
     * @param param The identifier.
     * @param type  The DiagType.
     */
    public static void removeByUrlNameAndType(String url, String param, DiagType type) {
        for (Iterator<Subscription> iterator = subscriptions.iterator(); iterator.hasNext(); ) {
            Subscription element = iterator.next();
            // Remove the current element from the iterator and the list.
            if (element.getUrl().equals(url) && element.getName().equals(param) && element.getType().equals(type)) {
                iterator.remove();
            }
        }
    }

    //region Subscriptions / unsubscriptions

    /**
     * Subscribes an URL and associated filters to the list.
     *
     * @param url   The new URL.
     * @param param The identifier.
     * @param tag   The tag.
     * @param type  The type.
     * @throws DiagtoolException Throw if an error is found.
     */
    public static void addSubscription(String url, String param, String tag, DiagType type) throws DiagtoolException {
        // Check if the URL is not already in the list.
        for (Subscription sub : subscriptions) {
            // A duplicate needs all four fields to match. The same URL with another tag,
            // identifier or type is added as a separate subscription.
            if (sub.getUrl().equals(url) && sub.getName().equals(param) && sub.getTag().equals(tag) && sub.getType().equals(type)) {
                throw new DiagtoolException("URL already enabled.");
            }
        }
        // Else, register the dto to the list.
        subscriptions.add(new Subscription(url, param, tag, type));
    }

    //endregion


    //region Interaction with web server

    /**
     * Finalizes the stack and sends it to the URLs.
     *
     * @param param      The identifier.
     * @param subList    The stack.
     * @param terminalId The terminal/device ID, sent as identifier.
     * @param startDate  The start date.
     * @throws DiagtoolException If any error occurs.
     */
    public static void sendStack(String param, List subList, String terminalId, String startDate) throws DiagtoolException {
        try {
            // Check if there are URLs in the subscriptions list
            if (!subscriptions.isEmpty()) {
                // Get the shared preferences
                SharedPreferences sharedPrefs = DiagtoolUtils.getContext().getSharedPreferences("SHARED_PREFS_KEYS", Context.MODE_PRIVATE);
                // One timestamp per dispatch, so every subscription is checked against the same
                // moment.
                long currentTimestamp = new Date().getTime();
                // Build the body of the POST request, shared by all matching URLs
                RequestBodyObject requestBody = new RequestBodyObject();
                // A single body object is shared by all matching subscriptions. The tag and stack
                // are overwritten per subscription, so each must be set again before serializing.
                requestBody.addToInfo("identifier", terminalId);
                requestBody.addToInfo("startDate", startDate);
                requestBody.addToInfo("OSName", "ANDROID");
                requestBody.addToInfo("OSVersion", Build.VERSION.RELEASE);
                requestBody.addToInfo("terminalId", StackManager.getTerminalId());
                // Add extra info (if any) for this identifier
                if (extraInfo.containsKey(param)) {
                    requestBody.addToInfo(extraInfo.get(param));
                }
                DiagtoolException failure = null;
                // Iterate through the URLs in the list
                for (Subscription currentSubscription : subscriptions) {

                    if (currentSubscription.getName().equals(param)) {
                        requestBody.addToInfo("tag", currentSubscription.getTag());
                        // Re-read for each subscription, so a deactivation saved from an earlier
                        // response in this loop applies to later subscriptions with the same URL.
                        // An empty string parses to null, which skips the check.
                        String deactivationString = sharedPrefs.getString("deactivation", "");
                        // Check if shared prefs mapping is exist
                        HashMap deactivationMap = new Gson().fromJson(deactivationString, HashMap.class);
                        // Check if subscription type is DIAG
                        if (currentSubscription.getType().equals(DiagType.DIAG)) {
                            // Add the stacks to the DTO for DIAG type
                            requestBody.setStack(subList);
                        } else {
                            // Else, remove the stack.
                            requestBody.setStack(null);
                        }
                        // Check if the status can be changed.
                        if (null != deactivationMap) {
                            Map subDeactivation = (Map) deactivationMap.get(currentSubscription.getUrl());
                            if (null != subDeactivation) {
                                // Cancel the subscription if OFF
                                if ((subDeactivation.get("OFF") != null) && (currentTimestamp < Long.parseLong((String) subDeactivation.get("OFF")))) {
                                    continue;
                                } else {
                                    // Else deactivate the stack for DIAG type
                                    if ((subDeactivation.get("OFF-DIAG") != null) && (currentTimestamp < Long.parseLong((String) subDeactivation.get("OFF-DIAG")))) {
                                        // An active OFF-DIAG still sends the info, but without the
                                        // stack.
                                        requestBody.setStack(null);
                                    }
                                }
                            }
                        }
                        // Export the DTO as a JSON using Gson
                        String jsonString = new Gson().toJson(requestBody);
                        // Send the built request to the right URL; a failure does not keep the others from theirs.
                        try {
                            // Each URL is tried. Only the last failure is kept and rethrown once
                            // the loop ends.
                            postData(currentSubscription.getUrl(), jsonString);
                        } catch (DiagtoolException e) {
                            failure = e;
                        }
                    }
                }
                if (failure != null) {
                    throw failure;
                }
            }
        } catch (DiagtoolException e) {
            throw e;
        } catch (Exception e) {
            // Any other error, such as a stored expiry that does not parse, becomes this single
            // message.
            throw new DiagtoolException("Could not send stack to url(s)");
        }
    }

    /**
     * Add a job info to be sent on the URL associated to the identifier.
     *
     * @param param The identifier.
     * @param info  The map containing field name and corresponding value.
     * @throws DiagtoolException If any error occurs.
     */
    public static void addInfo(String param, Map info) throws DiagtoolException {
        // A fresh map is used only when the identifier has no info yet. Otherwise the stored map
        // is extended in place.
        Map currentGlobalStringMap = new HashMap<String, String>();
        if (extraInfo.containsKey(param)) {
            currentGlobalStringMap = extraInfo.get(param);
        }
        currentGlobalStringMap.putAll(info);
        extraInfo.put(param, currentGlobalStringMap);
    }

    /**
     * Clears the stored job information for the identifier.
     *
     * @param param The identifier.
     * @throws DiagtoolException If any error occurs.
     */
    public static void clearInfo(String param) throws DiagtoolException {
        // Does nothing if the identifier has no info.
        extraInfo.remove(param);
    }

    //endregion

    //region Private methods

    /**
     * Method to send the request to the URL.
     *
     * @param address   The URL
     * @param message The message to send
     * @throws DiagtoolException If any error occurs.
     */
    private static void postData(String address, String message) throws DiagtoolException {
        try {
            // Set the URL
            URL url = new URL(address);
            // Build the data
            String data = new Uri.Builder()
                    .appendQueryParameter("Message", message)
                    .build()
                    .getEncodedQuery();
            // Build the header
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("POST");
            // The JSON body is sent form-encoded as the value of the "Message" parameter.
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            conn.setRequestProperty("Content-Encoding", "application/gzip");
            conn.setRequestProperty("Accept", "application/json");
            conn.setRequestProperty("Accept-Encoding", "application/gzip");
            conn.setRequestProperty("Diagtool-Version", "1.0.0");
            conn.setDoOutput(true);
            conn.setDoInput(true);
            // Enable TLS 1.1 and 1.2
            if (address.startsWith("https://")) {
                // Uses the platform's default trust store. The first trust manager must be an
                // X509TrustManager.
                TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                // Initialise the factory with the default key store
                factory.init((KeyStore) null);

                TrustManager[] trustManagers = factory.getTrustManagers();
                if (!(trustManagers[0] instanceof X509TrustManager)) {
                    // This is turned into a DiagtoolException by the catch at the end of this
                    // method.
                    throw new IllegalStateException("Unexpected default trust managers:" + Arrays.toString(trustManagers));
                }
                X509TrustManager trustManager = (X509TrustManager) trustManagers[0];

                ((HttpsURLConnection) conn).setSSLSocketFactory(new TlsSocketFactory(null, new TrustManager[]{trustManager}, null));
            }
            // Connect and send the data
            conn.connect();
            OutputStream os = conn.getOutputStream();
            BufferedWriter writer = new BufferedWriter(
                    new OutputStreamWriter(os, "UTF-8"));
            writer.write(data);
            writer.flush();
            writer.close();
            os.close();

            int responseCode = conn.getResponseCode();
            // HttpURLConnection throws here for error status codes, and that also ends as a
            // DiagtoolException.
            InputStream inputStream = conn.getInputStream();
            BufferedReader bufferedReader;
            String line;
            StringBuilder result = new StringBuilder();
            // Check if the connection is OK before sending back the response
            if (responseCode == HttpsURLConnection.HTTP_OK) {
                bufferedReader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
                while ((line = bufferedReader.readLine()) != null) {
                    result.append(line).append("\n");
                }
                bufferedReader.close();
                // Server actions are applied only from HTTP 200 responses.
                handleResponse(result.toString(), url.toString());
            }
        } catch (DiagtoolException e) {
            throw e;
        } catch (Exception e) {
            throw new DiagtoolException("Problem when sending/receiving data : " + e.getMessage());
        }
    }

    /**
     * Handles the response sent back by the server.
     *
     * @param jsonString the formatted server response
     * @param url        the URL
     * @throws DiagtoolException If any error occurs.
     */
    private static void handleResponse(final String jsonString, final String url) throws DiagtoolException {
        try {
            // Parse the JSON into a ResponseBodyObject;
            ResponseBodyObject response = new Gson().fromJson(jsonString, ResponseBodyObject.class);
            // A response without an action changes nothing.
            if (response.getAction() != null) {
                String action = response.getAction();
                // Check if ";" is found
                if (action.contains(";")) {
                    // "OFF=2h;OFF-DIAG=30m" gives two actions, applied in order. One that throws
                    // stops the rest.
                    String[] splittedAction = action.split(";");
                    for (String currentAction : splittedAction) {
                        applyAction(currentAction, url);
                    }
                } else {
                    applyAction(action, url);
                }
            }
        } catch (DiagtoolException e) {
            throw e;
        } catch (Exception e) {
            throw new DiagtoolException("Bad response format or parsing." + " : " + e.getMessage());
        }
    }

    /**
     * Applies a correcting action such as de-activate or saving the de-activation status.
     *
     * @param serverAction the formatted server response
     * @param url       the URL
     * @throws DiagtoolException If any error occurs.
     */
    @SuppressWarnings("checkstyle:MagicNumber")
    private static void applyAction(final String serverAction, final String url) throws DiagtoolException {
        //Subdivide to get key/value
        String[] action = serverAction.split("=");
        // The key is the text before "=". For "OFF=2h" the key is OFF and action[1] is "2h".
        String key = action[0];
        //noinspection SwitchIntDef
        switch (key) {
            case "ON":
                // ON needs no action
                break;
            case "OFF":
                // Check if the entry is in the correct format (with the expiration timestamp)
                if (action.length == 2) {
                    // Use regex to separate the number (int) and the unit of the expiration
                    String[] number = action[1].split("(?<=\\d)(?=\\D)");
                    if (number.length == 2) {
                        try {
                            // A non-numeric count throws and is reported. An unknown unit does not
                            // throw; it saves an expiry of the current time.
                            saveDeactivation(expiryTime(Integer.parseInt(number[0]), number[1]), url, key);
                            break;
                        } catch (Exception e) {
                            throw new DiagtoolException("The server action is not understandable.");
                        }
                    } else {
                        throw new DiagtoolException("The server action is not understandable.");
                    }
                    // Check if the entry is in the correct format (without the expiration timestamp)
                } else if (action.length == 1) {
                    // A plain OFF with no duration deactivates the URL with no end.
                    saveDeactivation(Long.MAX_VALUE, url, key);
                } else {
                    throw new DiagtoolException("The server action is not understandable.");
                }
                break;
            // OFF-DIAG without a duration is rejected.
            case "OFF-DIAG":
                // OFF-DIAG always needs an expiration timestamp
                if (action.length == 2) {
                    // Use regex to separate the number (int) and the unit of the expiration
                    String[] number = action[1].split("(?<=\\d)(?=\\D)");
                    if (number.length == 2) {
                        try {
                            saveDeactivation(expiryTime(Integer.parseInt(number[0]), number[1]), url, key);
                            break;
                        } catch (Exception e) {
                            throw new DiagtoolException("The server action is not understandable.");
                        }
                    } else {
                        throw new DiagtoolException("The server action is not understandable.");
                    }
                } else {
                    throw new DiagtoolException("The server action is not understandable.");
                }
            // Unknown keys are ignored.
            default:
                break;
        }
    }

    //endregion
}
