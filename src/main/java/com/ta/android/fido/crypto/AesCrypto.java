package com.ta.android.fido.crypto;

import android.util.Base64;

import com.ta.android.diagnostics.Command;
import com.ta.android.diagnostics.KeyDerivation;
import com.ta.android.diagnostics.MonitorEvent;

import java.io.ByteArrayOutputStream;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC encryption, hashing, HMAC and Base64 helpers.
 */
public final class AesCrypto {

    /*********************************
     * CONSTANT
     *********************************/

    /**
     * The AES transformation
     */
    private static final String AES_TRANSFORMATION = "AES/CBC/PKCS5Padding";

    /**
     * Default symetric key's length
     */
    private static final int KEY_LENGTH = 16;

    /**
     * Provider
     */
    private static final String PROVIDER = "Conscrypt";

    /*********************************
     * Methods
     *********************************/

    /**
     * Takes the first 16 bytes of the given key.
     *
     * @param recLongKey is either null or byte array of at least 16 bytes.
     * @return the 16 bytes key, or null on failure.
     */
    private byte[] deriveKey(byte[] recLongKey, int keyLength) {

        // Only the first 16 bytes of the key are used, giving an AES-128 key. For example, a
        // 32-byte input yields bytes 0 to 15 and the rest is dropped.
        MonitorEvent event = KeyDerivation.startEvent("CEC", Command.GET_KEY);

        String error = null;

        if (null == recLongKey) {

            error = "Key is null";

        } else if (recLongKey.length < KEY_LENGTH) {

            // A key shorter than 16 bytes is rejected rather than padded, so the caller gets null.
            error = "Key length: " + recLongKey.length + "/" + KEY_LENGTH;

        } else {

            byte[] key = new byte[KEY_LENGTH];

            for (int i = 0; i < KEY_LENGTH; ++i) {
                key[i] = recLongKey[i];
            }

            event.succeed();

            return key;
        }

        event.appendText(error);
        event.fail();

        return null;
    }

    /**
     * Decrypts bytes whose IV is split around the encrypted data.
     *
     * @return the decrypted bytes, or null on failure.
     */
    public final byte[] decrypt(byte[] cipheredBytes, byte[] key) {

        MonitorEvent event = KeyDerivation.startEvent("CEC", Command.DECRYPT_WITH_KEY);

        // A new Cipher is created on every call, so no cipher state is shared between calls.
        Cipher cipher = createCipher();

        String error = null;

        if (null == cipheredBytes) {

            error = "Input is null";

        } else if (null == key) {

            error = "Key is null";

        } else if (null == cipher) {

            error = "Cipher is null";

        } else {

            byte[] generatedKey = deriveKey(key, KEY_LENGTH);

            if (null == generatedKey) {
                error = "GeneratedKey is null";

            } else {

                SecretKeySpec keySpec = new SecretKeySpec(generatedKey, AES_TRANSFORMATION);

                // The IV length is the cipher block size
                int ivLength = cipher.getBlockSize();

                // The input layout is IV head, ciphertext, IV tail. With the 16-byte AES block, a
                // 48-byte input gives IV = bytes 0-7 + 40-47 and ciphertext = bytes 8-39 (32
                // bytes).
                IvParameterSpec iv = extractIv(cipheredBytes, ivLength);

                byte[] bytesWithoutIV = removeIv(cipheredBytes, ivLength);

                // Both helpers return null under the same length checks, so the two tests cover
                // the same short-input case.
                if (null == iv) {

                    error = "IV is null";

                } else if (null == bytesWithoutIV) {

                    error = "Output is null";

                } else {

                    try {

                        // A wrong key or damaged data usually fails here as a padding error. The
                        // message is recorded and null is returned.
                        cipher.init(Cipher.DECRYPT_MODE, keySpec, iv);
                        event.appendText("Initialized");

                        byte[] decrypted = cipher.doFinal(bytesWithoutIV);
                        event.appendText("decrypted");

                        event.succeed();
                        return decrypted;

                    } catch (Exception e) {
                        error = e.getMessage();
                    }
                }
            }
        }

        event.appendText(error);
        event.fail();

        return null;
    }

    /**
     * Encrypts bytes and wraps the result with a random IV.
     *
     * @return the IV-wrapped encrypted bytes, or null on failure.
     */
    public final byte[] encrypt(byte[] data, byte[] key) {

        MonitorEvent event = KeyDerivation.startEvent("CEC", Command.ENCRYPT_WITH_KEY);

        Cipher cipher = createCipher();

        byte[] result = null;

        if (null == data) {

            event.appendText("Input is null");

        } else if (null == key) {

            event.appendText("Key is null");

        } else if (null == cipher) {

            event.appendText("Cipher is null");

        } else {

            byte[] generatedKey = deriveKey(key, KEY_LENGTH);

            if (null == generatedKey) {

                event.appendText("GeneratedKey is null");

            } else {

                SecretKeySpec keySpec = new SecretKeySpec(generatedKey, AES_TRANSFORMATION);

                // A fresh random IV is generated for each encryption, so the same data and key
                // give different outputs.
                IvParameterSpec iv = generateIv(cipher.getBlockSize());

                if (null == iv) {

                    event.appendText("IV is null");

                } else {

                    try {

                        cipher.init(Cipher.ENCRYPT_MODE, keySpec, iv);
                        event.appendText("Initialized");

                        byte[] crypted = cipher.doFinal(data);
                        event.appendText("crypted");

                        // The output grows by the IV length. For example, 20 bytes of data pad to
                        // 32 encrypted bytes, and adding the IV gives 48.
                        result = addIv(crypted, iv);
                        event.appendText("IV added");

                        event.succeed();
                        return result;

                    } catch (Exception e) {
                        event.appendText(e.getMessage());
                    }
                }
            }
        }

        // Every failure path ends here with result still null.
        event.fail();

        return result;
    }

    /**
     * Creates the AES cipher instance.
     *
     * @return the cipher, or null on failure.
     */
    private static Cipher createCipher() {

        MonitorEvent event = KeyDerivation.startEvent("CEC", Command.GET_CIPHER);

        event.appendText(AES_TRANSFORMATION);
        event.appendText(PROVIDER);

        Cipher cipher = null;

        try {

            // The provider is fixed. If Conscrypt is not registered, getInstance throws
            // NoSuchProviderException and null is returned.
            cipher = Cipher.getInstance(AES_TRANSFORMATION, PROVIDER);

            event.succeed();

        } catch (NoSuchAlgorithmException | NoSuchProviderException | NoSuchPaddingException e) {

            event.appendText(e.getMessage());

            event.fail();
        }

        return cipher;
    }

    /**
     * Hashes data with SHA1 or SHA256.
     *
     * @param data
     * @param isSha1
     * @return the digest, or null on failure.
     */
    public static byte[] digest(byte[] data, boolean isSha1) {

        MonitorEvent event = KeyDerivation.startEvent("CEC", Command.HASH);

        String error = null;

        if (null == data) {

            error = "Input is null";

        } else try {

            // An algorithm name the platform does not know causes NoSuchAlgorithmException, which
            // gives null rather than an exception.
            MessageDigest md = MessageDigest.getInstance(isSha1 ? "SHA1" : "SHA256");
            byte[] result = md.digest(data);

            event.succeed();

            return result;

        } catch (NoSuchAlgorithmException e) {

            error = e.getMessage();
        }

        event.appendText(error);
        event.fail();

        return null;
    }


    /**
     * Rebuilds the IV from the head and the tail of the input bytes.
     *
     * @return the IV, or null on failure.
     */
    private static IvParameterSpec extractIv(byte[] ciphered, int ivLength) {

        MonitorEvent event = KeyDerivation.startEvent("CEC", Command.EXTRACT_IV);

        IvParameterSpec iv = null;

        if (null == ciphered) {

            event.appendText("Input is null");
            event.fail();

        } else if (ciphered.length < ivLength) {

            event.appendText("Input length: " + ciphered.length + "/" + ivLength);
            event.fail();

        } else {

            // Get the length of the IV parameters part
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream(ivLength);

            // Each half is ivLength / 2 bytes, so an even IV length is expected. The AES block
            // size of 16 gives 8 bytes at each end.
            outputStream.write(ciphered, 0, ivLength / 2);
            // Only ivLength bytes are required, so an input of exactly 16 bytes yields an IV and
            // an empty ciphertext.
            outputStream.write(ciphered, ciphered.length - (ivLength / 2), ivLength / 2);

            byte[] recIv = outputStream.toByteArray();

            iv = new IvParameterSpec(recIv);

            event.appendText(encodeBase64(recIv, Base64.NO_WRAP));

            event.succeed();
        }

        return iv;
    }


    /**
     * Remove the IV bytes from the input bytes.
     *
     * @return the encrypted data between the IV header and the IV tail.
     */
    private static byte[] removeIv(byte[] ciphered, int ivLength) {

        MonitorEvent event = KeyDerivation.startEvent("CEC", Command.REMOVE_IV);

        byte[] bytesWithoutIV = null;

        if (null == ciphered) {

            event.appendText("Input is null");
            event.fail();

        } else if (ciphered.length < ivLength) {

            event.appendText("Input length: " + ciphered.length + "/" + ivLength);
            event.fail();

        } else {

            // Create a new array with a length of input parameter - cipher parameters (IV)
            int outputLength = ciphered.length - ivLength;

            // Skip the IV header
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream(outputLength);

            // Starts after the 8-byte head and stops before the 8-byte tail. For a 48-byte input
            // this copies 32 bytes from offset 8.
            outputStream.write(ciphered, ivLength / 2, ciphered.length - ivLength);

            bytesWithoutIV = outputStream.toByteArray();

            event.succeed();
        }

        return bytesWithoutIV;
    }

    /**
     * Append the IV bytes to the encrypted bytes.
     *
     * @return an array with the following format : IV_h, <encrypted data>, IV_t, where IV_h is the IV header and IV_t is the IV tail.
     */
    private static byte[] addIv(byte[] bytesWithoutIV, IvParameterSpec iv) {

        MonitorEvent event = KeyDerivation.startEvent("CEC", Command.ADD_IV);

        byte[] bytesWithIV = null;

        if (null == bytesWithoutIV) {
            event.appendText("Input is null");
            event.fail();

        } else if (null == iv) {

            event.appendText("IV is null");
            event.fail();

        } else if (null == iv.getIV()) {

            event.appendText("IV bytes are null");
            event.fail();

        } else {

            byte[] ivBytes = iv.getIV();

            int outputLength = bytesWithoutIV.length + ivBytes.length;

            // Get the length of the IV parameters part
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream(outputLength);

            // Filling the output array : IV_h + encrypted data + IV_t
            outputStream.write(ivBytes, 0, ivBytes.length / 2);
            outputStream.write(bytesWithoutIV, 0, bytesWithoutIV.length);
            // This mirrors extractIv: the second half of the IV goes after the data, so decrypt
            // can rebuild it from both ends.
            outputStream.write(ivBytes, ivBytes.length / 2, ivBytes.length / 2);

            bytesWithIV = outputStream.toByteArray();

            event.succeed();
        }

        return bytesWithIV;
    }

    /**
     * Generate an IV of a length
     *
     * @return IvParameterSpec that represent the IV.
     */
    private static IvParameterSpec generateIv(int ivLength) {

        MonitorEvent event = KeyDerivation.startEvent("CEC", Command.GENERATE_IV);

        // Create an array of random bytes whose length is the same as ivLength
        byte[] randomBytes = SecureRandom.getSeed(ivLength);

        IvParameterSpec ivParam = null;

        if (null == randomBytes) {

            event.appendText("IV is null");
            event.fail();

        } else {

            // Generate the IV
            ivParam = new IvParameterSpec(randomBytes);

            event.succeed();
        }

        return ivParam;
    }


    /*********************************
     * Base64
     *********************************/

    /**
     * Encodes bytes to a Base64 string.
     *
     * @return the Base64 string, or null on failure.
     */
    public static String encodeBase64(byte[] data, int mode) {

        MonitorEvent event = KeyDerivation.startEvent("CEC", Command.ENCODE_B64);

        String error = null;

        if (null == data) {

            error = "Input is null";

        } else {

            String b64 = Base64.encodeToString(data, mode);

            event.succeed();

            return b64;
        }

        event.appendText(error);
        event.fail();

        return null;
    }


    /**
     * Decodes a Base64 string to bytes.
     *
     * @return the decoded bytes, or null on failure.
     */
    public static byte[] decodeBase64(String base64String, int mode) {

        MonitorEvent event = KeyDerivation.startEvent("CEC", Command.DECODE_B64);

        String error = null;

        if (null == base64String) {

            error = "Input is null";

        } else {

            // Android's Base64.decode throws IllegalArgumentException on malformed input. That
            // exception is not caught here and reaches the caller.
            byte[] data = Base64.decode(base64String, mode);

            event.appendInt(data.length);

            event.succeed();

            return data;
        }

        event.appendText(error);
        event.fail();

        return null;
    }

    /*********************************
     * HMAC
     *********************************/


    static public String hmacSha1Base64(byte[] data, byte[] key) {

        MonitorEvent event = KeyDerivation.startEvent("CEC", Command.SIGN);

        String error = null;

        if (null == data) {

            error = "Data is null";

        } else if (null == key) {

            error = "Key is null";

        } else try {

            // The key is used as given, with no 16-byte derivation, so the HMAC key may be of any
            // length.
            SecretKeySpec signingKey = new SecretKeySpec(key, "HmacSHA1");
            Mac mac = Mac.getInstance("HmacSHA1");

            mac.init(signingKey);
            byte[] rawHmac = mac.doFinal(data);
            // Code the 20 bytes using Base64
            String result = Base64.encodeToString(rawHmac, Base64.DEFAULT);

            // Base64.DEFAULT line-wraps and ends the string with a newline, so callers comparing
            // the result must use the same flags.
            event.appendText(result);
            event.succeed();

            return result;

        } catch (NoSuchAlgorithmException | InvalidKeyException e) {

            error = e.getMessage();
        }

        event.appendText(error);
        event.fail();

        return null;
    }
}
