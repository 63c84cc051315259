/*
 * Exposes native HTTP calls to the JavaScript side as a Cordova plugin: execute() maps an action
 * name to a private handler and runs it on the Cordova thread pool, and each handler answers once
 * through the CallbackContext. JSON requests go through HttpConnectService and may be served from
 * or stored in a small expiring cache held by the plugin instance. Images come back Base64
 * encoded, and version queries read the installed package and the Play Store page. SSL failures
 * get a distinct SSL_ERROR response, and every other failure gets the generic error response.
 */
package com.ixvilio.app.android.plugin;

import android.content.pm.PackageInfo;
import android.os.Build;
import android.util.Base64;

import com.ixvilio.app.android.Classes.Data;
import com.ixvilio.app.android.service.ApplicationService;
import com.ixvilio.app.android.service.HttpConnectService;
import com.ixvilio.app.android.utils.FefoCache;
import com.ixvilio.app.android.utils.JsonHelper;
import com.ixvilio.app.android.utils.Logger;
import com.ixvilio.app.android.utils.SDKReturnCode;

import java.io.IOException;
import java.util.Iterator;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class AppelSiteMobile extends CordovaPlugin {
	
	/** The tag used in traces. */
	private static final String TAG = "AppelSiteMobile";

	/**
	 * Responses for requests that supply a cacheKey, with room for 10 entries; it lives as long as
	 * the plugin instance and is reached from pool threads.
	 */
	private final FefoCache<String, JSONObject> mSiteCache = new FefoCache<>(10);

	/**
	 * Returning true tells Cordova the action is handled and its callback will be answered later
	 * from the pool thread; false for an unknown name leaves the call unhandled.
	 */
	@Override
	public boolean execute(final String action, final JSONArray data, final CallbackContext callbackContext) {
		Logger.v(TAG, "AppelSiteMobile execute: "+ action);
		switch (action) {
		case "appelerJSON" :
			cordova.getThreadPool().execute(() -> appelerJSON(data, callbackContext));
			return true;
		case "getVersionApplication" :
			cordova.getThreadPool().execute(() -> getVersionApplication(callbackContext));
			return true;
		case "newVersionAvailableOnStore" :
			cordova.getThreadPool().execute(() -> newVersionAvailableOnStore(callbackContext));
			return true;
		case "recupererImage" :
			cordova.getThreadPool().execute(() -> recupererImage(data, callbackContext));
			return true;
		default:
			return false;
		}
	}  

	/** 
	 * Gets an image and returns it Base64 encoded.
	 * @param data <code>(JSONArray)</code> : the datas
	 * @param callbackContext <code>(CallbackContext)</code> : the callbackContext
	 */
	private void recupererImage(final JSONArray data, final CallbackContext callbackContext) {
		try {
			String url = data.getJSONObject(0).getString("url");
			// The "image" argument selects the byte response, so the result is read from
			// getByteResponse rather than the JSON response.
			Data dataResponses =HttpConnectService.getInstance().connect(url, "image");
			if (null != dataResponses.getByteResponse()) {
				// Android's Base64.DEFAULT inserts line breaks in long output.
				callbackContext.success(Base64.encodeToString(dataResponses.getByteResponse(), Base64.DEFAULT));
			} else {
				callbackContext.error(JsonHelper.errorResponse().toString().replaceAll("\"", "\\\""));
			}
		}
		catch (HttpConnectService.CustomSSLException e) {
			Logger.e(TAG,"CallMobileSite.getImage-e: "+ e);
			try {
				callbackContext.error(JsonHelper.sslErrorResponse("SSL_ERROR", "SSL_ERROR", "Server verification failed").toString().replaceAll("\"", "\\\""));
			} catch (JSONException e1) {
				Logger.e(TAG,"CallMobileSite.getImage-e1: "+ e1);
			}
		}
		catch (Exception e) {
			Logger.v(TAG,"CallMobileSite getImage: "+ e);
			try {
				callbackContext.error(JsonHelper.errorResponse().toString().replaceAll("\"", "\\\""));
			} catch (JSONException e1) {
				Logger.e(TAG,"CallMobileSite getImage: "+ e1);
			}
		}
	}

	/**
	 * Call for calling the JSON HTTP
	 * @param jsonArray <code>(JSONArray)</code> : the datas
	 * @param callbackContext <code>(CallbackContext)</code> : the callbackContext
	 */
    private void appelerJSON(final JSONArray jsonArray, final CallbackContext callbackContext) {
        try {

            // extract json params
            final JSONObject params = jsonArray.getJSONObject(0);
            Logger.i(TAG, "json contains :" + params);

            // The keys url, dataType, type and data are required; a missing one throws a
            // JSONException and the request ends in the generic error callback.
            final String url = params.getString("url");

            final String dataType = params.getString("dataType");
            final String method = params.getString("type");

            final JSONObject data = params.getJSONObject("data");
            String userAgent;
            try {
                userAgent = params.getString("userAgent");
            } catch (Exception e) {
                Logger.i(TAG, "User agent not found in request :" + url);
                // A missing userAgent is not an error; an empty string is passed on to the
                // connection instead.
                userAgent = "";
            }

            // special url for logout request ;
            if (url.contains("logout.do"))
            {
                // invalidate cache
                mSiteCache.trimToSize(0);
                Logger.v(TAG, "Cache cleared for logout");
            }

            // the response is cache with the cache instance
            String cacheKey = null;
            // Stays 0 unless a positive duration is found, and 0 means the response is neither
            // read from nor written to the cache.
            int expirationTime = 0;

            // An optional second array element carries cache settings; without it the request
            // always goes to the network.
            if (jsonArray.length() > 1) {
                Logger.v(TAG, "Cache key parameter specified in request :" + url);
                final JSONObject cacheParams = jsonArray.getJSONObject(1);
                // When the second element is present, cacheKey is required, and its absence fails
                // the whole request.
                cacheKey = cacheParams.getString("cacheKey");
                Logger.d(TAG, String.format("Request: %s as cache key %s", url, cacheKey));
                //check if a argument has a cache indication
                try {
                    // The duration may be a plain number, {"cache": 60}, or an object, {"cache":
                    // {"expires": 60}}; the object form makes getInt throw, so the nested read
                    // below yields 60.
                    expirationTime = cacheParams.getInt("cache");
                } catch (Exception e) {
                    try {
                        final JSONObject cacheInfo = cacheParams.getJSONObject("cache");
                        expirationTime = cacheInfo.getInt("expires");
                    } catch (Exception e1) {
                        Logger.d(TAG, "Cache time not resolved in request :" + url);
                    }
                }
            }

            JSONObject jsonResponse = null;
            if (cacheKey != null && expirationTime > 0) {
                jsonResponse = mSiteCache.get(cacheKey);
                Logger.d(TAG, String.format("cache object found for request: %s and cache key %s", url, cacheKey));
            }

            if (jsonResponse == null)
            {
                // The data object is turned into a map of request parameters; dataType, method and
                // userAgent are passed through unchanged.
                final Data dataResponses = HttpConnectService.getInstance().connect(url, JsonHelper.toMap(data), dataType, method, userAgent);
                jsonResponse = dataResponses.getJsonResponse();
                
                if (cacheKey != null && expirationTime > 0) {
                	// The fetched response is stored under the caller's key with the resolved
                	// duration.
                	mSiteCache.put(cacheKey, jsonResponse, expirationTime);
                }
            }

            // Send data to cordova
            if (jsonResponse != null && jsonResponse.length() > 0) {
                callbackContext.success(jsonResponse.toString().replaceAll("\"", "\\\""));
            } else {
                callbackContext.error(JsonHelper.errorResponse().toString().replaceAll("\"", "\\\""));
            }
        } catch (HttpConnectService.CustomSSLException e) {
            Logger.e(TAG,"CallMobileSite.callJSON-e: "+ e);
            try {
                callbackContext.error(JsonHelper.sslErrorResponse("SSL_ERROR", "SSL_ERROR", "Server verification failed").toString().replaceAll("\"", "\\\""));
            } catch (JSONException e1) {
                Logger.e(TAG,"CallMobileSite.callJSON-e1: "+ e1);
            }
        } catch (Exception e) {
            Logger.e(TAG,"CallMobileSite.callJSON-e: "+ e);

            try {
                callbackContext.error(JsonHelper.errorResponse().toString().replaceAll("\"", "\\\""));
            } catch (JSONException e1) {
                Logger.e(TAG,"CallMobileSite.callJSON-e1: "+ e1);
            }
        }
    }

	/** 
	 * gets the version of application 
	 * @param callbackContext <code>(CallbackContext)</code> : the callbackContext
	 */
	private void getVersionApplication(final CallbackContext callbackContext){
		try {
			JSONObject obj = new JSONObject();

			// versionName of the installed package, as read from the PackageManager.
			obj.put("appVersion", ApplicationService.getContext().getPackageManager().getPackageInfo(ApplicationService.getContext().getPackageName(), 0).versionName);
			obj.put("osVersion", Build.VERSION.RELEASE);
			obj.put("os", "android");
			// The fields are wrapped in the shared success envelope with the SUCCESS return code.
			callbackContext.success(JsonHelper.successResponse(obj, SDKReturnCode.SUCCESS.toString()).toString().replaceAll("\"", "\\\""));
		}
		catch (Exception e) {
			Logger.e(TAG,"CallMobileSite.getVersionApplication-e: "+ e);
			try {
				callbackContext.error(JsonHelper.errorResponse().toString().replaceAll("\"", "\\\""));
			} catch (JSONException e1) {
				Logger.e(TAG,"CallMobileSite.getVersionApplication-e1: "+ e1);
			}
		}
	}

	/** 
	 * Checks whether a newer version of the application is available in the store
	 * @param callbackContext <code>(CallbackContext)</code> : the callbackContext
	 */
	private static void newVersionAvailableOnStore(final CallbackContext callbackContext){
		try {
			final String packageName = ApplicationService.getContext().getPackageName();
			// Remains "0" when the store page cannot be fetched or holds no matching text, which
			// makes the comparison below report no new version.
			String oldVersion = "0";
			try {
				final Document pageDom = Jsoup.connect("https://play.google.com/store/apps/details?id=" + packageName + "&hl=en")
						.timeout(30000)
						.userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6")
						.referrer("http://www.google.com")
						.get();
				if (pageDom != null) {
					// Looks for elements whose own text contains "Current Version" and takes the
					// text of their sibling elements; when there are several siblings, the last
					// one visited wins.
					final Elements versionElement = pageDom.getElementsContainingOwnText("Current Version");
					final Iterator<Element> iter = versionElement.iterator();
					while (iter.hasNext()) {
						final  Element mElement = iter.next();
						if (mElement.siblingElements() != null) {
							for (final Element sibElement : mElement.siblingElements()) {
								oldVersion = sibElement.text();
							}
						}
					}
				}
			}
			catch (IOException e) {
				// A network failure is only printed, and the check goes on with the default store
				// version.
				e.printStackTrace();
			}
			final PackageInfo pInfo = ApplicationService.getContext().getPackageManager().getPackageInfo(packageName, 0);
			final String newVersion = pInfo.versionName;
			// The store version is compared against the installed one; for store "1.3.0" and
			// installed "1.2.5", the second numbers give 3 > 2, so the result is positive and true
			// is reported. A non-numeric store text makes parseInt throw, which ends in the error
			// callback.
			Boolean isNewVersionAvailable =  compareVersions(oldVersion, newVersion) > 0;
			JSONObject obj = new JSONObject();
			obj.put("newVersionAvailable", isNewVersionAvailable);
			obj.put("os", "android");
			callbackContext.success(JsonHelper.successResponse(obj, SDKReturnCode.SUCCESS.toString()).toString().replaceAll("\"", "\\\""));
		}
		catch (Exception e) {
			Logger.e(TAG,"CallMobileSite.newVersionAvailableOnStore : "+ e);
			try {
				callbackContext.error(JsonHelper.errorResponse().toString().replaceAll("\"", "\\\""));
			} catch (JSONException e1) {
				Logger.e(TAG,"CallMobileSite.newVersionAvailableOnStore-e1: "+ e1);
			}
		}
	}

	/**
	 * Compares two version names ("1.10.2") number by number, a missing number counting as 0
	 * @return a negative number, zero or a positive number as the first is older, the same or newer
	 */
	private static int compareVersions(final String first, final String second) {
		final String[] firstNumbers = first.trim().split("\\.");
		final String[] secondNumbers = second.trim().split("\\.");
		// The shorter version is padded with zeros, so "1.2" and "1.2.0" compare equal; "1.10"
		// against "1.9.1" differs at index 1, where 10 > 9, and returns a positive result.
		for (int i = 0; i < Math.max(firstNumbers.length, secondNumbers.length); i++) {
			final int compared = Integer.compare(i < firstNumbers.length ? Integer.parseInt(firstNumbers[i]) : 0,
					i < secondNumbers.length ? Integer.parseInt(secondNumbers[i]) : 0);
			if (compared != 0) {
				return compared;
			}
		}
		return 0;
	}
}
