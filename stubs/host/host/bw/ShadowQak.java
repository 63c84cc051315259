// Stand-in for the crypto natives of bw-api-client-android (lmf.qak, reached as nativeguard.NativeGuard), done with the JDK's crypto.
package host.bw;

import static host.bw.NativeLibrary.CRYPTO;
import static host.bw.NativeLibrary.CRYPTO_INVALID_ARGUMENT;
import static host.bw.NativeLibrary.CRYPTO_INVALID_KEY;
import static host.bw.NativeLibrary.CRYPTO_NOT_EXTRACTABLE;
import static host.bw.NativeLibrary.CRYPTO_NOT_SUPPORTED_ALGORITHM;
import static host.bw.NativeLibrary.CRYPTO_NOT_SUPPORTED_FORMAT;
import static host.bw.NativeLibrary.cryptoErrors;
import static host.bw.NativeLibrary.key;
import static host.bw.NativeLibrary.raise;

import com.talnora.fpl.ita.secu.bw.client.crypto.dictionnaries.CryptoOperation;
import com.talnora.fpl.ita.secu.bw.client.crypto.dictionnaries.KeyType;

import host.bw.NativeLibrary.KeyEntry;

import org.bouncycastle.crypto.engines.AESEngine;
import org.bouncycastle.crypto.macs.CMac;
import org.bouncycastle.crypto.params.KeyParameter;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.spec.MGF1ParameterSpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.OAEPParameterSpec;
import javax.crypto.spec.PSource;
import javax.crypto.spec.SecretKeySpec;

/**
 * Random values, key table (generate, derive with KDF2-SHA256, import/export as PEM public key, PROTOBUF or TLV
 * serialisation, in clear or wrapped), AES-CBC and RSA-OAEP-SHA256 encryption, HMAC-SHA256, AES-CMAC and
 * SHA256withRSA signatures, SHA-256/SHA-1 digests. Key type and usage are checked against CryptoOperation.
 * The EMV ARQC MACs (ids 13 to 16) are not supported. Null IV: a random IV is put before the cipher text.
 */
@Implements(value = lmf.qak.class, isInAndroidSdk = false)
public class ShadowQak {

    static final byte ALGO_NULL = 0, AES_256 = 3, AES_CBC_NOPADDING = 6, AES_CBC_PKCS5 = 7, ARQC_AES_CMAC = 8,
            SHA_256 = 17, SHA_1 = 18, RSA_2048 = 20, AES_CBC_PKCS7 = 21, RSA_4096 = 22, HMAC_SHA_256 = 24,
            KDF2_SHA_256 = 25, RSA_OAEP_2048 = 27, RSA_OAEP_4096 = 28, RSA_SHA256_2048 = 29;
    static final byte TLV_CRYPTOKEY = 5, PROTOBUF_CRYPTOKEY = 8, PEM_PUBLIC_KEY = 9;
    private static final SecureRandom RANDOM = new SecureRandom();

    @Implementation
    protected static void crm(Class a, Class b, Class c, Class d, Class e, Class f, Class g, Class h, Class i,
            int value, byte[] firstBytes, long firstNumber, boolean flag, long secondNumber, long thirdNumber,
            byte[] secondBytes, long fourthNumber) {
        cryptoErrors = new Class<?>[] {a, b, c, d, e, f, g, h, i};
    }

    @Implementation
    protected static byte[] gvm(int count, boolean firstFlag, int secondValue, long number, boolean secondFlag, boolean thirdFlag) {
        if (count < 0) {
            throw raise(cryptoErrors, CRYPTO_INVALID_ARGUMENT, "negative number of random bytes");
        }
        return random(count);
    }

    // ---- keys

    @Implementation
    protected static long roh(byte algo, long usage, boolean extractable, byte[] firstBytes, byte[] secondBytes,
            boolean secondFlag, boolean thirdFlag, boolean fourthFlag, int value) {
        return generate(algo, 0, usage, extractable);
    }

    /** The key code is additional data that the stand-in does not interpret. */
    @Implementation
    protected static long cpy(byte algo, long usage, boolean extractable, byte[] keyCode, boolean secondFlag,
            int firstValue, boolean thirdFlag, int secondValue, boolean fourthFlag, byte[] secondBytes,
            byte[] thirdBytes, int thirdValue) {
        return generate(algo, 0, usage, extractable);
    }

    @Implementation
    protected static long voa(byte algo, int bits, long usage, boolean extractable, byte[] bytes, int secondValue, long secondNumber) {
        return generate(algo, bits, usage, extractable);
    }

    @Implementation
    protected static long kwp(byte algo, int bits, long usage, boolean extractable, byte[] keyCode, long secondNumber,
            byte[] secondBytes, byte[] target, int secondValue, long thirdNumber, int thirdValue) {
        return generate(algo, bits, usage, extractable);
    }

    @Implementation
    protected static long ldg(byte kdf, long baseKey, byte derivedAlgo, boolean extractable, long usage, byte[] info,
            byte[] secondBytes, long thirdNumber) {
        if (derivedAlgo == ALGO_NULL) {
            throw raise(cryptoErrors, CRYPTO_INVALID_ARGUMENT, "DERIVE_KEY: a key length is needed without key algorithm");
        }
        return derive(kdf, baseKey, derivedAlgo, 256, extractable, usage, info);
    }

    @Implementation
    protected static long wfr(byte kdf, long baseKey, byte derivedAlgo, int bits, boolean extractable, long usage,
            byte[] info, boolean secondFlag, boolean thirdFlag, boolean fourthFlag, boolean fifthFlag,
            long thirdNumber, boolean sixthFlag, boolean seventhFlag) {
        return derive(kdf, baseKey, derivedAlgo, bits, extractable, usage, info);
    }

    @Implementation
    protected static long vlz(byte algo, long usage, boolean exportable, byte format, byte[] encoded,
            long secondNumber, boolean secondFlag, long thirdNumber, byte[] target) {
        KeyEntry read = read(format, encoded);
        return NativeLibrary.addKey(new KeyEntry(algo == ALGO_NULL ? read.algo : algo, read.type, usage, exportable,
                read.key, read.publicKey));
    }

    @Implementation
    protected static long fox(byte algo, byte[] iv, long unwrappingKey, byte format, byte[] encoded, boolean firstFlag,
            byte[] thirdBytes, int firstValue, boolean secondFlag, int secondValue, boolean thirdFlag) {
        KeyEntry unwrapping = key(unwrappingKey, CryptoOperation.IMPORT);
        return NativeLibrary.addKey(read(format, cipher(false, algo, iv, unwrapping, encoded)));
    }

    @Implementation
    protected static byte[] llg(byte format, long handle, byte[] bytes) {
        return write(format, key(handle));
    }

    @Implementation
    protected static byte[] rwc(byte algo, byte[] iv, long wrappingKey, byte format, long keyToExport, long thirdNumber,
            boolean firstFlag, byte[] secondBytes, boolean secondFlag, long fourthNumber, long fifthNumber,
            byte[] thirdBytes, boolean thirdFlag, boolean fourthFlag) {
        KeyEntry wrapping = key(wrappingKey, CryptoOperation.EXPORT);
        return cipher(true, algo, iv, wrapping, write(format, key(keyToExport)));
    }

    @Implementation
    protected static void dfw(long handle, int value, long secondNumber, byte[] bytes) {
        key(handle);
        NativeLibrary.keys.remove(handle);
    }

    @Implementation
    protected static void olu(int firstValue, long number, int secondValue) {
        NativeLibrary.keys.clear();
    }

    // ---- operations

    @Implementation
    protected static byte[] kmd(byte algo, byte[] iv, long handle, byte[] plain, boolean firstFlag, boolean secondFlag,
            byte[] target, int value, boolean thirdFlag) {
        return cipher(true, algo, iv, key(handle, CryptoOperation.ENCRYPT), plain);
    }

    @Implementation
    protected static byte[] lrb(byte algo, byte[] iv, long handle, byte[] encrypted, int value) {
        return cipher(false, algo, iv, key(handle, CryptoOperation.DECRYPT), encrypted);
    }

    @Implementation
    protected static byte[] qee(byte algo, long handle, byte[] data, boolean firstFlag, boolean secondFlag,
            boolean thirdFlag, byte[] target) {
        KeyEntry key = key(handle, CryptoOperation.SIGN);
        if (algo == RSA_SHA256_2048) {
            try {
                Signature signer = Signature.getInstance("SHA256withRSA");
                signer.initSign((java.security.PrivateKey) rsa(key, true));
                signer.update(notNull(data));
                return signer.sign();
            } catch (GeneralSecurityException e) {
                throw raise(cryptoErrors, CRYPTO, "SIGN: " + e.getMessage());
            }
        }
        return mac(algo, key, data);
    }

    @Implementation
    protected static boolean vtz(byte algo, long handle, byte[] data, byte[] signature, byte[] thirdBytes,
            boolean firstFlag, long secondNumber, int value, boolean secondFlag) {
        KeyEntry key = key(handle, CryptoOperation.VERIFY);
        if (algo == RSA_SHA256_2048) {
            try {
                Signature verifier = Signature.getInstance("SHA256withRSA");
                verifier.initVerify((PublicKey) rsa(key, false));
                verifier.update(notNull(data));
                return verifier.verify(notNull(signature));
            } catch (java.security.SignatureException e) {
                return false;
            } catch (GeneralSecurityException e) {
                throw raise(cryptoErrors, CRYPTO, "VERIFY: " + e.getMessage());
            }
        }
        return MessageDigest.isEqual(mac(algo, key, data), notNull(signature));
    }

    @Implementation
    protected static byte[] vyf(byte algo, byte[] message, boolean flag) {
        String name = algo == SHA_256 ? "SHA-256" : algo == SHA_1 ? "SHA-1" : null;
        if (name == null) {
            throw raise(cryptoErrors, CRYPTO_NOT_SUPPORTED_ALGORITHM, "DIGEST: algorithm " + algo);
        }
        try {
            return MessageDigest.getInstance(name).digest(notNull(message));
        } catch (GeneralSecurityException e) {
            throw raise(cryptoErrors, CRYPTO, e.getMessage());
        }
    }

    // ---- helpers

    static boolean isAes(byte algo) {
        return algo == AES_256 || algo == AES_CBC_NOPADDING || algo == AES_CBC_PKCS5 || algo == AES_CBC_PKCS7 || algo == ARQC_AES_CMAC;
    }

    static boolean isRsa(byte algo) {
        return algo == RSA_2048 || algo == RSA_4096 || algo == RSA_OAEP_2048 || algo == RSA_OAEP_4096 || algo == RSA_SHA256_2048;
    }

    static byte[] random(int count) {
        byte[] bytes = new byte[count];
        RANDOM.nextBytes(bytes);
        return bytes;
    }

    private static byte[] notNull(byte[] data) {
        if (data == null) {
            throw raise(cryptoErrors, NativeLibrary.CRYPTO_MISSING_ARGUMENT, "missing data");
        }
        return data;
    }

    private static long generate(byte algo, int bits, long usage, boolean extractable) {
        if (isRsa(algo)) {
            try {
                KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA", "SunRsaSign");
                generator.initialize(bits > 0 ? bits : algo == RSA_4096 || algo == RSA_OAEP_4096 ? 4096 : 2048);
                KeyPair pair = generator.generateKeyPair();
                return NativeLibrary.addKey(new KeyEntry(algo, KeyType.PRIVATE.getId(), usage, extractable, pair.getPrivate(), pair.getPublic()));
            } catch (GeneralSecurityException | IllegalArgumentException e) {
                throw raise(cryptoErrors, CRYPTO_INVALID_ARGUMENT, "GENERATE_KEY: " + e.getMessage());
            }
        }
        return NativeLibrary.addKey(secret(algo, random(secretLength(algo, bits > 0 ? bits : 256) / 8), usage, extractable));
    }

    private static long derive(byte kdf, long baseKey, byte derivedAlgo, int bits, boolean extractable, long usage, byte[] info) {
        if (kdf != KDF2_SHA_256) {
            throw raise(cryptoErrors, CRYPTO_NOT_SUPPORTED_ALGORITHM, "DERIVE_KEY: algorithm " + kdf);
        }
        KeyEntry base = key(baseKey, CryptoOperation.DERIVE_KEY);
        int length = secretLength(derivedAlgo, bits) / 8;
        return NativeLibrary.addKey(secret(derivedAlgo, NativeLibrary.kdf2(base.key.getEncoded(), info, length), usage, extractable));
    }

    /** The length in bits of a secret key of the algorithm (AES: 128, 192 or 256). */
    private static int secretLength(byte algo, int bits) {
        if (!isAes(algo) && algo != HMAC_SHA_256 && algo != KDF2_SHA_256 && algo != ALGO_NULL) {
            throw raise(cryptoErrors, CRYPTO_NOT_SUPPORTED_ALGORITHM, "no secret key for algorithm " + algo);
        }
        if (bits <= 0 || bits % 8 != 0 || isAes(algo) && bits != 128 && bits != 192 && bits != 256) {
            throw raise(cryptoErrors, CRYPTO_INVALID_ARGUMENT, "invalid key length " + bits);
        }
        return bits;
    }

    private static KeyEntry secret(byte algo, byte[] material, long usage, boolean extractable) {
        return new KeyEntry(algo, KeyType.SECRET.getId(), usage, extractable, new SecretKeySpec(material, "RAW"), null);
    }

    private static Key rsa(KeyEntry key, boolean privatePart) {
        if (!isRsa(key.algo) && key.publicKey == null) {
            throw raise(cryptoErrors, CRYPTO_INVALID_KEY, "not an RSA key");
        }
        return privatePart ? key.key : key.publicKey;
    }

    private static byte[] mac(byte algo, KeyEntry key, byte[] data) {
        notNull(data);
        if (key.type != KeyType.SECRET.getId()) {
            throw raise(cryptoErrors, CRYPTO_INVALID_KEY, "a secret key is needed");
        }
        if (algo == HMAC_SHA_256) {
            try {
                Mac hmac = Mac.getInstance("HmacSHA256");
                hmac.init(key.secret("HmacSHA256"));
                return hmac.doFinal(data);
            } catch (GeneralSecurityException e) {
                throw raise(cryptoErrors, CRYPTO, e.getMessage());
            }
        }
        if (algo == ARQC_AES_CMAC) {
            if (!isAes(key.algo)) {
                throw raise(cryptoErrors, CRYPTO_INVALID_KEY, "an AES key is needed");
            }
            CMac cmac = new CMac(AESEngine.newInstance());
            cmac.init(new KeyParameter(key.key.getEncoded()));
            cmac.update(data, 0, data.length);
            byte[] out = new byte[cmac.getMacSize()];
            cmac.doFinal(out, 0);
            return out;
        }
        throw raise(cryptoErrors, CRYPTO_NOT_SUPPORTED_ALGORITHM, "signature algorithm " + algo);
    }

    /** Encrypts or decrypts with AES-CBC (the IV before the data when none is given) or RSA-OAEP-SHA256. */
    static byte[] cipher(boolean encrypt, byte algo, byte[] iv, KeyEntry key, byte[] data) {
        notNull(data);
        try {
            if (algo == RSA_OAEP_2048 || algo == RSA_OAEP_4096) {
                Cipher rsa = Cipher.getInstance("RSA/ECB/OAEPPadding", "SunJCE");
                rsa.init(encrypt ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, rsa(key, !encrypt), new OAEPParameterSpec("SHA-256",
                        "MGF1", MGF1ParameterSpec.SHA256, PSource.PSpecified.DEFAULT));
                return rsa.doFinal(data);
            }
            if (algo != AES_CBC_NOPADDING && algo != AES_CBC_PKCS5 && algo != AES_CBC_PKCS7) {
                throw raise(cryptoErrors, CRYPTO_NOT_SUPPORTED_ALGORITHM, "encryption algorithm " + algo);
            }
            if (key.type != KeyType.SECRET.getId() || !isAes(key.algo)) {
                throw raise(cryptoErrors, CRYPTO_INVALID_KEY, "an AES key is needed");
            }
            boolean ivInData = iv == null;
            if (ivInData) {
                iv = encrypt ? random(16) : Arrays.copyOf(data, 16);
            }
            if (iv.length != 16 || ivInData && !encrypt && data.length < 16) {
                throw raise(cryptoErrors, CRYPTO_INVALID_ARGUMENT, "the IV must have 16 bytes");
            }
            Cipher aes = Cipher.getInstance(algo == AES_CBC_NOPADDING ? "AES/CBC/NoPadding" : "AES/CBC/PKCS5Padding", "SunJCE");
            aes.init(encrypt ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, key.secret("AES"), new IvParameterSpec(iv));
            if (!ivInData) {
                return aes.doFinal(data);
            }
            if (!encrypt) {
                return aes.doFinal(data, 16, data.length - 16);
            }
            byte[] output = aes.doFinal(data);
            byte[] withIv = Arrays.copyOf(iv, 16 + output.length);
            System.arraycopy(output, 0, withIv, 16, output.length);
            return withIv;
        } catch (IllegalBlockSizeException e) {
            throw raise(cryptoErrors, CRYPTO_INVALID_ARGUMENT, "the data length does not fit the algorithm");
        } catch (BadPaddingException e) {
            throw raise(cryptoErrors, CRYPTO, "decryption failed");
        } catch (GeneralSecurityException e) {
            throw raise(cryptoErrors, CRYPTO_INVALID_KEY, e.getMessage());
        }
    }

    private static KeyEntry read(byte format, byte[] encoded) {
        notNull(encoded);
        if (format == PEM_PUBLIC_KEY) {
            String pem = new String(encoded, StandardCharsets.US_ASCII).replace("\0", "")
                    .replaceAll("-----[A-Z ]+-----", "").replaceAll("\\s", "");
            try {
                PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(pem)));
                return new KeyEntry(ALGO_NULL, KeyType.PUBLIC.getId(), 0, true, key, key);
            } catch (GeneralSecurityException | IllegalArgumentException e) {
                throw raise(cryptoErrors, CRYPTO_INVALID_ARGUMENT, "malformed PEM public key");
            }
        }
        if (format != PROTOBUF_CRYPTOKEY && format != TLV_CRYPTOKEY) {
            throw raise(cryptoErrors, CRYPTO_NOT_SUPPORTED_FORMAT, "key format " + format);
        }
        KeyEntry key = NativeLibrary.decodeKey(encoded, format == TLV_CRYPTOKEY);
        if (key == null) {
            throw raise(cryptoErrors, CRYPTO_INVALID_ARGUMENT, "malformed serialised key");
        }
        return key;
    }

    private static byte[] write(byte format, KeyEntry key) {
        if (format == PEM_PUBLIC_KEY) {
            if (key.publicKey == null) {
                throw raise(cryptoErrors, CRYPTO_NOT_SUPPORTED_FORMAT, "a secret key has no PEM public key");
            }
            return ("-----BEGIN PUBLIC KEY-----\n" + Base64.getMimeEncoder(64, new byte[] {'\n'}).encodeToString(
                    key.publicKey.getEncoded()) + "\n-----END PUBLIC KEY-----\n").getBytes(StandardCharsets.US_ASCII);
        }
        if (format != PROTOBUF_CRYPTOKEY && format != TLV_CRYPTOKEY) {
            throw raise(cryptoErrors, CRYPTO_NOT_SUPPORTED_FORMAT, "key format " + format);
        }
        if (!key.extractable) {
            throw raise(cryptoErrors, CRYPTO_NOT_EXTRACTABLE, "the key is not extractable");
        }
        return NativeLibrary.encodeKey(key, format == TLV_CRYPTOKEY);
    }
}
