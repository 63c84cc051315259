/*
 * Maps SEAUserData to and from a flat JSON object with two string fields, "userData" and
 * "userDataName", for a Gson instance that registers it.
 */
package com.alremex.bfi.sea.adapter;

import com.alremex.bfi.sea.protocol.common.SEAUserData;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public final class SEAUserDataAdapter implements JsonDeserializer, JsonSerializer {

    /* (non-Javadoc)
     * @see com.google.gson.JsonDeserializer#deserialize(com.google.gson.JsonElement, java.lang.reflect.Type, com.google.gson.JsonDeserializationContext)
     */
    @Override
    public final Object deserialize(JsonElement json, Type typeOfT,
                                    JsonDeserializationContext context) throws JsonParseException {
        // The cast assumes a JSON object; an array or primitive throws ClassCastException.
        JsonObject jsonObject = (JsonObject) json;
        SEAUserData userData = new SEAUserData();
        // Each field must be present and a JSON primitive: a missing key throws
        // NullPointerException, and JSON null throws UnsupportedOperationException from
        // getAsString.
        userData.setUserData(jsonObject.get("userData").getAsString());
        userData.setUserDataName(jsonObject.get("userDataName").getAsString());
        return userData;
    }
    /* (non-Javadoc)
     * @see com.google.gson.JsonSerializer#serialize(java.lang.Object, java.lang.reflect.Type, com.google.gson.JsonSerializationContext)
     */
    @Override
    public final JsonElement serialize(Object src, Type typeOfSrc, JsonSerializationContext context) {
        SEAUserData userData = (SEAUserData) src;
        JsonObject jsonObject = new JsonObject();
        // Both keys are always added; a null value is written as JsonNull instead of being left
        // out.
        jsonObject.add("userData", context.serialize(userData.getUserData()));
        jsonObject.add("userDataName", context.serialize(userData.getUserDataName()));
        return jsonObject;
    }
}
