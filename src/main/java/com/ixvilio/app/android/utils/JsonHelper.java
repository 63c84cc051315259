package com.ixvilio.app.android.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the JSON answers sent to the web view ("status" is "success" or "error", as in HttpConnectService)
 * and converts JSON for the server calls.
 */
public final class JsonHelper {

    private static final String STATUS = "status";
    private static final String SUCCESS = "success";
    private static final String ERROR = "error";

    private JsonHelper() {
    }

    public static JSONObject successResponse(String code) throws JSONException {
        return new JSONObject().put(STATUS, SUCCESS).put("code", code);
    }

    public static JSONObject successResponse(JSONObject data, String code) throws JSONException {
        return successResponse(code).put("data", data);
    }

    public static JSONObject errorResponse() throws JSONException {
        return new JSONObject().put(STATUS, ERROR);
    }

    public static JSONObject errorResponse(String code) throws JSONException {
        return errorResponse().put("code", code);
    }

    public static JSONObject errorResponse(String code, String sdkReturnCode, String sdkReturnLabel) throws JSONException {
        return errorResponse(code).put("sdkReturnCode", sdkReturnCode).put("sdkReturnLabel", sdkReturnLabel);
    }

    public static JSONObject sslErrorResponse(String code, String sdkReturnCode, String sdkReturnLabel) throws JSONException {
        return errorResponse(code, sdkReturnCode, sdkReturnLabel);
    }

    /**
     * The JSON values as Java ones: arrays become lists, objects maps and JSON null null.
     */
    public static Map<String, Object> toMap(JSONObject json) throws JSONException {
        Map<String, Object> map = new HashMap<>();
        for (Iterator<String> keys = json.keys(); keys.hasNext();) {
            String key = keys.next();
            map.put(key, toJava(json.get(key)));
        }
        return map;
    }

    private static Object toJava(Object value) throws JSONException {
        if (value instanceof JSONArray) {
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < ((JSONArray) value).length(); i++) {
                list.add(toJava(((JSONArray) value).get(i)));
            }
            return list;
        }
        if (value instanceof JSONObject) {
            return toMap((JSONObject) value);
        }
        return JSONObject.NULL.equals(value) ? null : value;
    }

    /**
     * Reads a stream holding a JSON object (a server answer, a file) and closes it.
     */
    public static JSONObject toJSON(InputStream stream) throws IOException, JSONException {
        try (InputStream in = stream) {
            ByteArrayOutputStream text = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int read; (read = in.read(buffer)) > 0;) {
                text.write(buffer, 0, read);
            }
            return new JSONObject(text.toString("UTF-8"));
        }
    }
}
