/*
 * Converts between JSON and SEAAuthContext for Gson by reading and writing its two string fields,
 * transactionId and acceptanceHTML, so that a round trip keeps both values.
 */
package com.alremex.bfi.sea.adapter;

import com.alremex.bfi.sea.protocol.common.SEAAuthContext;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

/**
 * This class implements the Gson adapter for the authentication context
 * helping to convert the response to JSON
 */
public final class AuthContextAdapter implements JsonDeserializer<Object>, JsonSerializer<Object> {

    @Override
    public Object deserialize(final JsonElement inputJson, final Type type, final JsonDeserializationContext context) throws JsonParseException {

        // The input must be a JSON object, or this cast throws; if a key is missing, get returns
        // null and the getAsString call after it throws.
        JsonObject jsonParam = (JsonObject) inputJson;
        SEAAuthContext authContext = new SEAAuthContext();

        authContext.setAcceptanceHTML(jsonParam.get("acceptanceHTML").getAsString());
        authContext.setTransactionId(jsonParam.get("transactionId").getAsString());

        return authContext;
    }


    @Override
    public JsonElement serialize(final Object src, final Type type, final JsonSerializationContext context) {

        // Although typed as Object, src must be an SEAAuthContext, or this cast throws.
        SEAAuthContext authContext = (SEAAuthContext)src;

        JsonObject json = new JsonObject();

        // A null field becomes JsonNull, which deserialize then rejects when it calls getAsString.
        json.add("transactionId", context.serialize(authContext.getTransactionId()));
        json.add("acceptanceHTML", context.serialize(authContext.getAcceptanceHTML()));

        return json;
    }
}
