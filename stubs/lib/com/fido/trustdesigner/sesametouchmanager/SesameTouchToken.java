// Stand-in for the Sesame Touch token itself (the Bluetooth fingerprint device the SDK talks to), bound by the host.
package com.fido.trustdesigner.sesametouchmanager;

import com.fido.trustdesigner.sesametouchmanager.api.sesameTouch;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.interfaces.ECPublicKey;
import java.security.spec.ECGenParameterSpec;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A token bound to the phone, its owner's fingers enrolled on it. It answers each operation at once with its
 * status (0) and reports the result later, from its Bluetooth link's thread, as the device does. FIDO (U2F)
 * registration makes a P-256 key pair under a new key handle and signs the server's challenge with it
 * (self-attested: registration data 0x05 | public point | key handle length | key handle | signature of
 * 0x00 | SHA-256(appId) | SHA-256(clientData) | key handle | public point); authentication signs
 * SHA-256(appId) | 0x01 | counter | SHA-256(clientData) with the key of the handle given. Data are websafe base64.
 */
public final class SesameTouchToken {

    private static final int ST_OK = 0, ST_BAD_KEY_ID = 5;
    /** Enrolment events the token reports (SesameEnrolEvent): a finger enrolled put and removed, a new one put and removed. */
    private static final int AUTHENT_PUT_FINGER = 0, ENROL_PUT_FINGER = 1, AUTHENT_REMOVE_FINGER = 2, ENROL_REMOVE_FINGER = 3;
    private static final SecureRandom RANDOM = new SecureRandom();

    private static volatile SesameTouchToken bound;

    private final ExecutorService link = Executors.newSingleThreadExecutor(task -> {
        Thread thread = new Thread(task, "Sesame Touch link");
        thread.setDaemon(true);
        return thread;
    });
    private final Map<String, KeyPair> keys = new ConcurrentHashMap<>();
    private final int serial = RANDOM.nextInt(1_000_000);
    private volatile int fingers;
    private int counter;

    private SesameTouchToken(int fingers) {
        this.fingers = fingers;
    }

    /** Binds a new token, with that many fingers enrolled, to the phone (the user pairs it). */
    public static void bind(int fingers) {
        bound = new SesameTouchToken(fingers);
    }

    /** Unbinds the token: the phone has none. */
    public static void unbind() {
        bound = null;
    }

    /** @return the token bound, null for none */
    public static SesameTouchToken bound() {
        return bound;
    }

    public int information(sesameTouch.OnSTInformationFinishListener listener) {
        link.execute(() -> listener.STInformationFinish(ST_OK, fingers, serial, null));
        return ST_OK;
    }

    public int enrol(sesameTouch.OnSTEnrolStatusListener status, sesameTouch.OnSTEnrolFinishListener finish) {
        link.execute(() -> {
            if (fingers > 0) {
                status.STEnrolStatus(AUTHENT_PUT_FINGER);
                status.STEnrolStatus(AUTHENT_REMOVE_FINGER);
            }
            status.STEnrolStatus(ENROL_PUT_FINGER);
            status.STEnrolStatus(ENROL_REMOVE_FINGER);
            fingers++;
            finish.STEnrolFinish(ST_OK);
        });
        return ST_OK;
    }

    public int register(String appId, String challenge) {
        FidoSesameActivity.OnSTRegisterFinishListener listener = FidoSesameActivity.registerFinishListener;
        link.execute(() -> {
            try {
                KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
                generator.initialize(new ECGenParameterSpec("secp256r1"));
                KeyPair pair = generator.generateKeyPair();
                byte[] handle = new byte[32];
                RANDOM.nextBytes(handle);
                keys.put(b64(handle), pair);
                byte[] point = point((ECPublicKey) pair.getPublic());
                String clientData = clientData("navigator.id.finishEnrollment", challenge, appId);
                byte[] signature = sign(pair, new byte[]{0}, sha256(appId), sha256(clientData), handle, point);
                byte[] data = concat(new byte[]{5}, point, new byte[]{(byte) handle.length}, handle, signature);
                listener.STRegisterFinish(ST_OK, b64(clientData.getBytes(StandardCharsets.UTF_8)), b64(data));
            } catch (GeneralSecurityException | JSONException e) {
                throw new IllegalStateException(e);
            }
        });
        return ST_OK;
    }

    public int authenticate(String challenge, String appId, String keyHandle) {
        KeyPair pair = keys.get(keyHandle);
        if (pair == null) {
            return ST_BAD_KEY_ID;
        }
        FidoSesameActivity.OnSTAuthentFinishListener listener = FidoSesameActivity.authentFinishListener;
        link.execute(() -> {
            try {
                byte[] count = ByteBuffer.allocate(4).putInt(++counter).array();
                String clientData = clientData("navigator.id.getAssertion", challenge, appId);
                byte[] signature = sign(pair, sha256(appId), new byte[]{1}, count, sha256(clientData));
                listener.STAuthentFinish(ST_OK, b64(clientData.getBytes(StandardCharsets.UTF_8)),
                        b64(concat(new byte[]{1}, count, signature)));
            } catch (GeneralSecurityException | JSONException e) {
                throw new IllegalStateException(e);
            }
        });
        return ST_OK;
    }

    private static String clientData(String type, String challenge, String appId) throws JSONException {
        return new JSONObject().put("typ", type).put("challenge", challenge).put("origin", appId).toString();
    }

    /** @return the uncompressed point 0x04 | x | y (32 bytes each) */
    private static byte[] point(ECPublicKey key) {
        byte[] point = new byte[65];
        point[0] = 4;
        byte[] x = key.getW().getAffineX().toByteArray(), y = key.getW().getAffineY().toByteArray();
        System.arraycopy(x, Math.max(0, x.length - 32), point, 33 - Math.min(32, x.length), Math.min(32, x.length));
        System.arraycopy(y, Math.max(0, y.length - 32), point, 65 - Math.min(32, y.length), Math.min(32, y.length));
        return point;
    }

    private static byte[] sign(KeyPair pair, byte[]... parts) throws GeneralSecurityException {
        Signature signer = Signature.getInstance("SHA256withECDSA");
        signer.initSign(pair.getPrivate());
        signer.update(concat(parts));
        return signer.sign();
    }

    private static byte[] sha256(String text) throws GeneralSecurityException {
        return MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
    }

    private static byte[] concat(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] part : parts) {
            out.write(part, 0, part.length);
        }
        return out.toByteArray();
    }

    private static String b64(byte[] data) {
        return Base64.getUrlEncoder().withoutPadding().encodeToString(data);
    }
}
