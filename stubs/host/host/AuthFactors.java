// Stand-in for the WTA server's authentication factors (part of the bank's WTA server, WtaServer.java): fingerprint and FIDO keys of each device.
package host;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.AlgorithmParameters;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.ECParameterSpec;
import java.security.spec.ECPoint;
import java.security.spec.ECPublicKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Predicate;

import javax.crypto.Cipher;

/**
 * The WTA server's answers to registerAFAction, initRegisterAFAction and initAuthenticationAction, from each
 * device's state: the fingerprint public key it sent (RSA; the challenge of a pending transaction comes ciphered
 * with it, RSA OAEP SHA-1), and its FIDO (U2F) registration: the challenge issued, then the key and key handle of
 * the registration data whose signature of that challenge checks; a transaction's FIDO challenge comes with the key handle.
 */
public final class AuthFactors {

    private static final String OK = "00", TRS_NOT_AVAILABLE = "93", TECHNICAL = "99";
    private static final SecureRandom RANDOM = new SecureRandom();

    /** A device's factors. */
    private static final class Factors {
        PublicKey fingerprintKey, fidoKey;
        String fidoChallenge, fidoKeyHandle;
        /** The challenge sent for each transaction (fingerprint: in clear; FIDO: as sent). */
        final Map<String, String> challenges = new HashMap<>();
    }

    private final Map<String, Factors> devices = new HashMap<>();

    /** @return the challenge last issued for the transaction, null for none */
    public synchronized String challenge(String transactionId) {
        String challenge = null;
        for (Factors factors : devices.values()) {
            challenge = factors.challenges.getOrDefault(transactionId, challenge);
        }
        return challenge;
    }

    /**
     * @param pending tells whether a transaction id is one the device's user has pending
     */
    synchronized void answer(String action, String seaId, Predicate<String> pending, JsonObject in, JsonObject out)
            throws Exception {
        Factors factors = devices.computeIfAbsent(seaId, id -> new Factors());
        Map<String, String> data = clearData(in);
        String type = "initAuthenticationAction".equals(action) ? data.get("af") : string(in, "type");
        String code = TECHNICAL;
        switch (action + ':' + type) {
            case "registerAFAction:fingerprint":
                if (data.get("publicKey") != null) {
                    factors.fingerprintKey = KeyFactory.getInstance("RSA").generatePublic(
                            new X509EncodedKeySpec(Base64.getMimeDecoder().decode(data.get("publicKey"))));
                    code = OK;
                }
                break;
            case "initRegisterAFAction:FIDO":
                factors.fidoChallenge = b64url(random(32));
                out.addProperty("fidoChallenge", factors.fidoChallenge);
                code = OK;
                break;
            case "registerAFAction:FIDO":
                code = registerFido(factors, data.get("fidoMessage"), data.get("fidoClientData")) ? OK : TECHNICAL;
                break;
            case "initAuthenticationAction:fingerprint":
            case "initAuthenticationAction:FIDO":
                String transactionId = data.get("transactionId");
                boolean fingerprint = "fingerprint".equals(type);
                if (!pending.test(transactionId)) {
                    code = TRS_NOT_AVAILABLE;
                } else if (fingerprint ? factors.fingerprintKey != null : factors.fidoKey != null) {
                    String challenge = b64url(random(32));
                    factors.challenges.put(transactionId, challenge);
                    JsonArray list = new JsonArray();
                    if (fingerprint) {
                        Cipher rsa = Cipher.getInstance("RSA/ECB/OAEPWithSHA-1AndMGF1Padding");
                        rsa.init(Cipher.ENCRYPT_MODE, factors.fingerprintKey);
                        list.add(entry("cipheredChallenge", Base64.getEncoder().encodeToString(
                                rsa.doFinal(challenge.getBytes(StandardCharsets.UTF_8)))));
                    } else {
                        list.add(entry("fidoChallenge", challenge));
                        list.add(entry("fidoKeyHandle", factors.fidoKeyHandle));
                    }
                    out.addProperty("transactionId", transactionId);
                    out.add("seaUserDataReturnList", list);
                    code = OK;
                }
                break;
            default:
                break;
        }
        out.addProperty("returnCode", code);
    }

    /** Checks the registration data (U2F, self-attested) against the challenge issued and keeps its key. */
    private static boolean registerFido(Factors factors, String message, String clientData) throws Exception {
        if (message == null || clientData == null || factors.fidoChallenge == null) {
            return false;
        }
        byte[] client = Base64.getUrlDecoder().decode(clientData);
        JsonObject fields = JsonParser.parseString(new String(client, StandardCharsets.UTF_8)).getAsJsonObject();
        byte[] data = Base64.getUrlDecoder().decode(message);
        if (data[0] != 5 || !factors.fidoChallenge.equals(string(fields, "challenge"))) {
            return false;
        }
        byte[] point = Arrays.copyOfRange(data, 1, 66);
        byte[] handle = Arrays.copyOfRange(data, 67, 67 + (data[66] & 0xff));
        byte[] signature = Arrays.copyOfRange(data, 67 + handle.length, data.length);
        String appId = string(fields, "origin");
        PublicKey key = ecKey(point);
        Signature verifier = Signature.getInstance("SHA256withECDSA");
        verifier.initVerify(key);
        verifier.update(new byte[]{0});
        verifier.update(sha256(appId.getBytes(StandardCharsets.UTF_8)));
        verifier.update(sha256(client));
        verifier.update(handle);
        verifier.update(point);
        if (!verifier.verify(signature)) {
            return false;
        }
        factors.fidoKey = key;
        factors.fidoKeyHandle = b64url(handle);
        factors.fidoChallenge = null;
        return true;
    }

    private static PublicKey ecKey(byte[] point) throws Exception {
        AlgorithmParameters parameters = AlgorithmParameters.getInstance("EC");
        parameters.init(new ECGenParameterSpec("secp256r1"));
        ECPoint w = new ECPoint(new BigInteger(1, Arrays.copyOfRange(point, 1, 33)),
                new BigInteger(1, Arrays.copyOfRange(point, 33, 65)));
        return KeyFactory.getInstance("EC").generatePublic(
                new ECPublicKeySpec(w, parameters.getParameterSpec(ECParameterSpec.class)));
    }

    private static Map<String, String> clearData(JsonObject in) {
        Map<String, String> data = new HashMap<>();
        JsonArray list = in.getAsJsonArray("seaClearDataList");
        for (JsonElement item : list == null ? new JsonArray() : list) {
            data.put(string(item.getAsJsonObject(), "key"), string(item.getAsJsonObject(), "value"));
        }
        return data;
    }

    private static JsonObject entry(String key, String value) {
        JsonObject entry = new JsonObject();
        entry.addProperty("key", key);
        entry.addProperty("value", value);
        return entry;
    }

    private static String string(JsonObject object, String name) {
        JsonElement value = object.get(name);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private static byte[] sha256(byte[] data) throws Exception {
        return MessageDigest.getInstance("SHA-256").digest(data);
    }

    private static byte[] random(int size) {
        byte[] bytes = new byte[size];
        RANDOM.nextBytes(bytes);
        return bytes;
    }

    private static String b64url(byte[] data) {
        return Base64.getUrlEncoder().withoutPadding().encodeToString(data);
    }
}
