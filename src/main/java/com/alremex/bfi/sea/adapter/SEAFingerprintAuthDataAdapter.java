package com.alremex.bfi.sea.adapter;

import com.alremex.bfi.sea.protocol.common.SEAAuthContext;
import com.alremex.bfi.sea.protocol.common.SEAFingerprintAuthData;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

/**
 * Gson adapter for SEAFingerprintAuthData. It uses the same seaAuthContext layout as
 * SEAAuthDataAdapter, with challenge in place of pin.
 */
public final class SEAFingerprintAuthDataAdapter implements JsonDeserializer, JsonSerializer {
    /**
     * Deserialize SEAFingerprintAuthData
     * {@link JsonDeserializer#deserialize(JsonElement, Type, JsonDeserializationContext)}
     * @param json the json element
     * @param typeOfT the type of the Object
     * @param context the deserialization context
     */
    @Override
    public final Object deserialize(JsonElement json, Type typeOfT,
                                    JsonDeserializationContext context) throws JsonParseException {
        // Requires a string challenge and a seaAuthContext object with acceptanceHTML and
        // transactionId. An absent member throws NullPointerException at getAsString.
        JsonObject jsonObject = (JsonObject) json;
        SEAFingerprintAuthData fingerprintAuthData = new SEAFingerprintAuthData();
        fingerprintAuthData.setChallenge(jsonObject.get("challenge").getAsString());
        JsonObject authContextJson = (JsonObject) jsonObject.get("seaAuthContext");
        SEAAuthContext authContext = new SEAAuthContext();
        authContext.setAcceptanceHTML(authContextJson.get("acceptanceHTML").getAsString());
        authContext.setTransactionId(authContextJson.get("transactionId").getAsString());
        fingerprintAuthData.setAuthContext(authContext);
        return fingerprintAuthData;
    }
    /**
     * Serialize SEAFingerprintAuthData
     * @param src    the object to serialize
     * @param typeOfSrc the type of the object to serialize
     * @param context the serialization context
     * @return a JsonElement of the serialized src object
     */
    @Override
    public final JsonElement serialize(Object src, Type typeOfSrc, JsonSerializationContext context) {
        SEAFingerprintAuthData fingerprintAuthData = (SEAFingerprintAuthData) src;
        JsonObject jsonObject = new JsonObject();
        // contextualData is written but deserialize never reads it back.
        jsonObject.add("contextualData", context.serialize(fingerprintAuthData.getContextualData()));
        jsonObject.add("challenge", context.serialize(fingerprintAuthData.getChallenge()));
        // A null auth context throws NullPointerException at the next getter.
        SEAAuthContext authContext = fingerprintAuthData.getAuthContext();
        JsonObject seaAuthContext = new JsonObject();
        seaAuthContext.add("transactionId", context.serialize(authContext.getTransactionId()));
        seaAuthContext.add("acceptanceHTML", context.serialize(authContext.getAcceptanceHTML()));
        jsonObject.add("seaAuthContext", seaAuthContext);
        return jsonObject;
    }
}
