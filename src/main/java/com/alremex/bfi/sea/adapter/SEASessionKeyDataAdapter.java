/*
 * Maps SEASessionKeyData to and from the JSON object that CryptoHelper.wrapSessionKey
 * RSA-encrypts, with the string fields "skeyInb64" and "paramInb64". The wire names spell "Inb64"
 * with a lowercase b while the accessors use "InB64", so renaming either side changes the format
 * the other end reads.
 */
package com.alremex.bfi.sea.adapter;

import com.alremex.bfi.sea.protocol.common.SEASessionKeyData;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public final class SEASessionKeyDataAdapter implements JsonDeserializer, JsonSerializer {

    /* (non-Javadoc)
     * @see com.google.gson.JsonDeserializer#deserialize(com.google.gson.JsonElement, java.lang.reflect.Type, com.google.gson.JsonDeserializationContext)
     */
    @Override
    public final Object deserialize(JsonElement json, Type typeOfT,
                                    JsonDeserializationContext context) throws JsonParseException {
        JsonObject jsonObject = (JsonObject) json;
        SEASessionKeyData sessionKeyData = new SEASessionKeyData();
        // Both keys are required; a missing one makes get return null and getAsString throw
        // NullPointerException.
        sessionKeyData.setParamInB64(jsonObject.get("paramInb64").getAsString());
        sessionKeyData.setSkeyInB64(jsonObject.get("skeyInb64").getAsString());
        return sessionKeyData;
    }

    /* (non-Javadoc)
     * @see com.google.gson.JsonSerializer#serialize(java.lang.Object, java.lang.reflect.Type, com.google.gson.JsonSerializationContext)
     */
    @Override
    public final JsonElement serialize(Object src, Type typeOfSrc, JsonSerializationContext context) {
        SEASessionKeyData sessionKeyData = (SEASessionKeyData) src;
        JsonObject jsonObject = new JsonObject();
        // The order of these adds fixes the key order in the serialized JSON, and so the exact
        // bytes that get encrypted.
        jsonObject.add("skeyInb64", context.serialize(sessionKeyData.getSkeyInB64()));
        jsonObject.add("paramInb64", context.serialize(sessionKeyData.getParamInB64()));
        return jsonObject;
    }
}
