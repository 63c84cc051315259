package com.alremex.bfi.sea.authentication;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;

import com.alremex.bfi.sea.adapter.SeaAesDecryptor;
import com.alremex.bfi.sea.core.authentication.fingerprint.ChallengeFingerprintCallback;
import com.alremex.bfi.sea.protocol.common.SEAAuthContext;
import com.alremex.bfi.sea.protocol.common.SEAAuthData;
import com.alremex.bfi.sea.protocol.common.SEAPinData;
import com.alremex.bfi.sea.protocol.common.SEAResponse;
import com.alremex.bfi.sea.protocol.common.SEATrustedData;
import com.alremex.bfi.sea.protocol.common.SEATrustedDataDetail;
import com.alremex.bfi.sea.protocol.common.SEAUserData;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ta.android.fido.SesameAuthFacade;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.Security;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.conscrypt.Conscrypt;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;

import host.AndroidKeyStoreProvider;
import host.HostRunner;
import wta.WhiteBoxTables;

/** Each result is checked as the WTA server would, with the JDK. */
@RunWith(HostRunner.class)
public class SeaAuthFacadeTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private SeaAuthFacade sea;
    private SecretKeySpec sessionKey;
    private IvParameterSpec sessionIv;

    @Before
    public void initEnrolment() throws Exception {
        AndroidKeyStoreProvider.install();
        char[] password = "changeit".toCharArray();
        KeyStore server = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream("stubs/host/wta/wta-server.p12")) {
            server.load(in, password);
        }
        SesameAuthFacade sesame = new SesameAuthFacade(context);
        assertTrue(sesame.initialize(server.getCertificate("wta").getEncoded(), "GlobalCash"));
        sea = new SeaAuthFacade(context, sesame);

        SEAResponse init = sea.initEnrolment();
        assertEquals("0", init.getReturnCode());
        Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        rsa.init(Cipher.DECRYPT_MODE, (PrivateKey) server.getKey("wta", password));
        JsonObject key = JsonParser.parseString(new String(rsa.doFinal(decode(init.getSeatrustedData().getData())),
                UTF_8)).getAsJsonObject();
        sessionKey = new SecretKeySpec(decode(key.get("skeyInb64").getAsString()), "AES");
        sessionIv = new IvParameterSpec(decode(key.get("paramInb64").getAsString()));
        assertEquals("0", sea.setConfig("sea-1", "random-1", "{\"script\":{\"lines\":[],\"res\":[]}}").getReturnCode());
    }

    @Test
    public void pinAndUserDataDecryptUnderTheUnwrappedSessionKey() throws Exception {
        SEAPinData pin = new SEAPinData();
        pin.setPin("1234");
        SEATrustedData trustedPin = sea.registerPin(pin).getSeatrustedData();
        assertEquals("{\"pin\":\"1234\"}", aes(Cipher.DECRYPT_MODE, decode(trustedPin.getData())));
        assertEquals("1234", sea.decipherPin(trustedPin).getPin());

        SEAUserData phone = new SEAUserData();
        phone.setUserDataName("phone");
        phone.setUserData("0612345678");
        SEATrustedDataDetail detail = sea.trustUserData(Collections.singletonList(phone)).getSeaTrustedDataDetailList().get(0);
        assertEquals("phone", detail.getDataName());
        assertEquals("{\"userData\":\"0612345678\",\"userDataName\":\"phone\"}",
                aes(Cipher.DECRYPT_MODE, decode(detail.getSeaTrustedData().getData())));
    }

    @Test
    public void testAuthenticationProvesThePinOnlyForAContextWithTheRightHmac() throws Exception {
        byte[] challengeKey = new byte[20];
        new SecureRandom().nextBytes(challengeKey);
        SEATrustedData trustedChallengeKey = new SEATrustedData();
        trustedChallengeKey.setData("{\"challengeKeyInb64\":\"" + Base64.getEncoder().encodeToString(
                Base64.getDecoder().decode(aes(Cipher.ENCRYPT_MODE, challengeKey))) + "\"}");
        assertEquals("0", sea.writeChallengeKey(trustedChallengeKey).getReturnCode());
        assertEquals(Base64.getEncoder().encodeToString(challengeKey),
                new SesameAuthFacade(context).identityStore.getChallengeKey("sea-1"));

        byte[] authentKey = new byte[16];
        new SecureRandom().nextBytes(authentKey);
        assertEquals("0", sea.writeAuthentKey(Base64.getEncoder().encodeToString(WhiteBoxTables.generate(authentKey)))
                .getReturnCode());

        String context = "{\"transactionId\":\"tx-1\",\"acceptanceHTML\":\"<b>Pay 10 EUR</b> & sign\"}";
        Mac hmac = Mac.getInstance("HmacSHA1");
        hmac.init(new SecretKeySpec(challengeKey, "HmacSHA1"));
        SEATrustedData trustedContext = new SEATrustedData();
        trustedContext.setData(Base64.getEncoder().encodeToString(hmac.doFinal(context.getBytes(UTF_8))));
        SEAAuthContext authContext = new SEAAuthContext();
        authContext.setTransactionId("tx-1");
        authContext.setAcceptanceHTML("<b>Pay 10 EUR</b> & sign");
        SEAAuthData authData = new SEAAuthData();
        authData.setPin("1234");
        authData.setAuthContext(authContext);

        SEAResponse proof = sea.testAuthentication(trustedContext, authContext, authData);
        assertEquals("0", proof.getReturnCode());
        byte[] digest = MessageDigest.getInstance("SHA-1").digest(
                ("{\"pin\":\"1234\",\"seaAuthContext\":" + context + "}").getBytes(UTF_8));
        Cipher aes = Cipher.getInstance("AES/ECB/NoPadding");
        aes.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(authentKey, "AES"));
        assertEquals(Base64.getEncoder().encodeToString(aes.doFinal(Arrays.copyOf(digest, 16))),
                proof.getSeatrustedData().getData());

        authContext.setAcceptanceHTML("<b>Pay 99 EUR</b> & sign");
        assertEquals("99", sea.testAuthentication(trustedContext, authContext, authData).getReturnCode());
    }

    @Test
    public void failuresAreNotReportedAsResults() {
        assertEquals("99", sea.setConfig("sea-2", "random-2", "{}").getReturnCode()); // the script never finishes
        Security.addProvider(Conscrypt.newProvider("Conscrypt")); // as Wrapper does
        assertNull(new SeaAesDecryptor(new byte[16]).decryptBytes(new byte[48])); // not ciphered with this key
    }

    @Test
    public void resetPlainAuthenticatorStopsTheFingerprintSensor() throws Exception {
        shadowOf((Application) context).grantPermissions(Manifest.permission.USE_FINGERPRINT);
        sea.getPublicKey("sea-1");
        assertTrue(sea.verifyPlainSignature("sea-1", new ChallengeFingerprintCallback(context, sea, new byte[256], null)));
        sea.resetPlainAuthenticator();
        ShadowFingerprintManager finger = Shadow.extract(context.getSystemService(FingerprintManager.class));
        assertThrows(IllegalStateException.class, finger::authenticationSucceeds); // no authentication is pending
    }

    // AES-CBC under the session key, as the server does; returns the base64 of the result when encrypting
    private String aes(int mode, byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, sessionKey, sessionIv);
        byte[] result = cipher.doFinal(data);
        return mode == Cipher.ENCRYPT_MODE ? Base64.getEncoder().encodeToString(result) : new String(result, UTF_8);
    }

    private static byte[] decode(String base64) {
        return Base64.getDecoder().decode(base64);
    }
}
