package com.talnora.fpl.ita.secu.bw.client;

import static com.talnora.fpl.ita.secu.bw.client.crypto.algo.AlgorithmIdentifier.AES_256;
import static com.talnora.fpl.ita.secu.bw.client.crypto.algo.AlgorithmIdentifier.AES_CBC_PKCS5PADDING_256;
import static com.talnora.fpl.ita.secu.bw.client.crypto.algo.AlgorithmIdentifier.HMAC_SHA_256;
import static com.talnora.fpl.ita.secu.bw.client.crypto.algo.AlgorithmIdentifier.KDF2_SHA_256;
import static com.talnora.fpl.ita.secu.bw.client.crypto.algo.AlgorithmIdentifier.RSA_OAEP_SHA_256_2048;
import static com.talnora.fpl.ita.secu.bw.client.crypto.algo.AlgorithmIdentifier.RSA_SHA256_2048;
import static com.talnora.fpl.ita.secu.bw.client.crypto.algo.AlgorithmIdentifier.SHA_256;
import static com.talnora.fpl.ita.secu.bw.client.crypto.dictionnaries.KeyFormat.PEM_PUBLIC_KEY;
import static com.talnora.fpl.ita.secu.bw.client.crypto.dictionnaries.KeyFormat.PROTOBUF_CRYPTOKEY;
import static com.talnora.fpl.ita.secu.bw.client.crypto.dictionnaries.KeyUsage.ENCRYPTION;
import static com.talnora.fpl.ita.secu.bw.client.crypto.dictionnaries.KeyUsage.KEY_DERIVATION;
import static com.talnora.fpl.ita.secu.bw.client.crypto.dictionnaries.KeyUsage.KEY_ENCRYPTION;
import static com.talnora.fpl.ita.secu.bw.client.crypto.dictionnaries.KeyUsage.SIGNATURE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.talnora.fpl.ita.secu.bw.client.crypto.ICryptoAPI;
import com.talnora.fpl.ita.secu.bw.client.crypto.ICryptoKey;
import com.talnora.fpl.ita.secu.bw.client.crypto.exceptions.CryptoException;
import com.talnora.fpl.ita.secu.bw.client.crypto.exceptions.InvalidKeyException;
import com.talnora.fpl.ita.secu.bw.client.crypto.exceptions.NotAuthorizedAccessException;
import com.talnora.fpl.ita.secu.bw.client.crypto.exceptions.NotExtractableKeyException;

import host.HostRunner;

import java.math.BigInteger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(HostRunner.class)
public class CryptoAPITest {

    private final byte[] data = "GlobalCash".getBytes();
    private ICryptoAPI crypto;

    @Before
    public void boot() throws Exception {
        TestBoot.boot();
        crypto = BlackWhiteAPI.getCryptoInstance();
    }

    @Test
    public void keysEncryptSignAndDigest() throws Exception {
        ICryptoKey aes = crypto.generateKey(AES_256, false, ENCRYPTION);
        assertArrayEquals(data, crypto.decrypt(AES_CBC_PKCS5PADDING_256, aes, crypto.encrypt(AES_CBC_PKCS5PADDING_256, aes, data)));

        ICryptoKey base = crypto.generateKey(AES_256, true, KEY_DERIVATION);
        ICryptoKey mac = crypto.deriveKey(KDF2_SHA_256, base, HMAC_SHA_256, 256, true, SIGNATURE, data);
        byte[] tag = crypto.sign(HMAC_SHA_256, mac, data);
        assertTrue(crypto.verify(HMAC_SHA_256, mac, data, tag));
        tag[0] ^= 1;
        assertFalse(crypto.verify(HMAC_SHA_256, mac, data, tag));

        ICryptoKey kek = crypto.generateKey(AES_256, false, KEY_ENCRYPTION);
        ICryptoKey imported = crypto.importKey(AES_CBC_PKCS5PADDING_256, kek, PROTOBUF_CRYPTOKEY,
                crypto.exportKey(AES_CBC_PKCS5PADDING_256, kek, PROTOBUF_CRYPTOKEY, mac));
        assertArrayEquals(crypto.sign(HMAC_SHA_256, mac, data), crypto.sign(HMAC_SHA_256, imported, data));
        assertArrayEquals(crypto.exportKey(PROTOBUF_CRYPTOKEY, mac), crypto.exportKey(PROTOBUF_CRYPTOKEY, imported));

        ICryptoKey rsa = crypto.generateKey(RSA_SHA256_2048, false, SIGNATURE);
        ICryptoKey rsaPublic = crypto.importKey(RSA_SHA256_2048, SIGNATURE, true, PEM_PUBLIC_KEY, new String(crypto.exportKey(PEM_PUBLIC_KEY, rsa)));
        assertTrue(crypto.verify(RSA_SHA256_2048, rsaPublic, data, crypto.sign(RSA_SHA256_2048, rsa, data)));
        assertFalse(crypto.verify(RSA_SHA256_2048, rsaPublic, "GlobalCasH".getBytes(), crypto.sign(RSA_SHA256_2048, rsa, data)));

        assertEquals("ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad",
                String.format("%064x", new BigInteger(1, crypto.digest(SHA_256, "abc".getBytes()))));
    }

    @Test
    public void wrongKeysAreRefused() throws Exception {
        ICryptoKey rsa = crypto.generateKey(RSA_OAEP_SHA_256_2048, false, ENCRYPTION);
        ICryptoKey other = crypto.generateKey(RSA_OAEP_SHA_256_2048, false, ENCRYPTION);
        ICryptoKey rsaPublic = crypto.importKey(RSA_OAEP_SHA_256_2048, ENCRYPTION, true, PEM_PUBLIC_KEY, new String(crypto.exportKey(PEM_PUBLIC_KEY, rsa)));
        byte[] encrypted = crypto.encrypt(RSA_OAEP_SHA_256_2048, rsaPublic, data);
        assertArrayEquals(data, crypto.decrypt(RSA_OAEP_SHA_256_2048, rsa, encrypted));
        assertThrows(CryptoException.class, () -> crypto.decrypt(RSA_OAEP_SHA_256_2048, other, encrypted));

        ICryptoKey aes = crypto.generateKey(AES_256, false, ENCRYPTION);
        assertThrows(NotAuthorizedAccessException.class, () -> crypto.sign(HMAC_SHA_256, aes, data));
        assertThrows(NotExtractableKeyException.class, () -> crypto.exportKey(PROTOBUF_CRYPTOKEY, aes));
        TestBoot.waitsForTheCryptoLock(() -> { crypto.deleteKey(aes); return null; });
        assertThrows(InvalidKeyException.class, () -> crypto.encrypt(AES_CBC_PKCS5PADDING_256, aes, data));
        TestBoot.waitsForTheCryptoLock(() -> { crypto.deleteAllKeys(); return null; });
        assertThrows(InvalidKeyException.class, () -> crypto.encrypt(RSA_OAEP_SHA_256_2048, rsaPublic, data));
    }
}
