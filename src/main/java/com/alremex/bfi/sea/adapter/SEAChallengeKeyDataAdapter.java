package com.alremex.bfi.sea.adapter;

import com.alremex.bfi.sea.protocol.common.SEAChallengeKeyData;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

/**
 * Gson adapter for SEAChallengeKeyData.
 */
public final class SEAChallengeKeyDataAdapter implements JsonDeserializer, JsonSerializer {
    /**
     * Deserialize SEAChallengeKeyData
     * {@link JsonDeserializer#deserialize(JsonElement, Type, JsonDeserializationContext)}
     * @param json the json element
     * @param typeOfT the type of the Object
     * @param context the deserialization context
     */
    @Override
    public final Object deserialize(JsonElement json, Type typeOfT,
                                    JsonDeserializationContext context) throws JsonParseException {
        // Only challengeKeyInb64 is read back, and a paramInb64 in the input is ignored. An absent
        // challengeKeyInb64 throws NullPointerException at getAsString.
        JsonObject jsonObject = (JsonObject) json;
        SEAChallengeKeyData challengeKeyData = new SEAChallengeKeyData();
        challengeKeyData.setChallengeKeyInb64(jsonObject.get("challengeKeyInb64").getAsString());
        return challengeKeyData;
    }
    /**
     * Serialize SEAChallengeKeyData
     * @param src    the object to serialize
     * @param typeOfSrc the type of the object to serialize
     * @param context the serialization context
     * @return a JsonElement of the serialized src object
     */
    @Override
    public final JsonElement serialize(Object src, Type typeOfSrc, JsonSerializationContext context) {
        SEAChallengeKeyData challengeKeyData = (SEAChallengeKeyData) src;
        JsonObject jsonObject = new JsonObject();
        // This key must stay spelled as deserialize reads it, with a lowercase b.
        jsonObject.add("challengeKeyInb64", context.serialize(challengeKeyData.getChallengeKeyInb64()));
        jsonObject.add("paramInb64", context.serialize(challengeKeyData.getParamInb64()));
        return jsonObject;
    }
}
