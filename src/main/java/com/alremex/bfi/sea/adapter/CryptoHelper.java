/*
 * Protects SEA protocol payloads on their way out or in: it RSA-wraps a session key serialized as
 * JSON, turns authentication data into a white-box-encrypted digest, AES-CBC-decrypts trusted data
 * and computes HMAC-SHA1 tags, with results in Base64 without line breaks. Each method opens a
 * DiagtoolReporter stack on entry and closes it in a finally block with a success flag and the
 * error text gathered so far, so every exit, including a thrown exception, closes its stack. Only
 * encryptAuthentData uses instance state, the white-box cipher and the constructor's platform
 * provider; the other three methods are static.
 */
package com.alremex.bfi.sea.adapter;

import android.util.Base64;

import com.alremex.a.a.diag.DiagtoolReporter;
import com.alremex.bfi.sea.base.CryptoException;
import com.alremex.bfi.sea.base.CryptoRuntimeException;
import com.alremex.bfi.sea.error.InvalidLengthException;
import com.alremex.bfi.sea.whitebox.CryptoUtils;
import com.alremex.bfi.sea.whitebox.WhiteBoxCipher;
import com.alremex.bfi.sea.protocol.common.SEASessionKeyData;
import com.alremex.bfi.sea.protocol.common.SEATrustedData;
import com.google.gson.GsonBuilder;

import java.io.FileNotFoundException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

public class CryptoHelper {

    /**
     * paramInB64 must be set before the call, or CryptoException is thrown. The whole object is
     * serialized with SEASessionKeyDataAdapter and encrypted under RSA with PKCS#1 v1.5 padding,
     * so the JSON must fit the key: with a 2048-bit key at most 256 - 11 = 245 bytes.
     */
    protected static String wrapSessionKey(SEASessionKeyData sessionKeyData, Key wrappingKey)
            throws CryptoException, InvalidKeyException {
        int stackId = DiagtoolReporter.startStack("trustSessionKey", "_CRYP");
        boolean success = false;
        String errorMessage = "";
        String paramInBase64 = null;
        try {
            paramInBase64 = sessionKeyData.getParamInB64();
            if (paramInBase64 == null) {
                errorMessage += "exception thrown";
                throw new CryptoException("The session key of the given SessionKeyData has "
                        + "not been set.");
            }
            try {
                // ECB takes no IV, hence null; the JSON becomes bytes in the platform default
                // charset.
                byte[] encryptedKey = CryptoUtils.encrypt("RSA/ECB/PKCS1Padding", wrappingKey, null, new GsonBuilder()
                        .registerTypeAdapter(SEASessionKeyData.class, new SEASessionKeyDataAdapter())
                        .create().toJson(sessionKeyData).getBytes());
                success = true;
                return Base64.encodeToString(encryptedKey, Base64.NO_WRAP);
            }  catch (NoSuchAlgorithmException ex) {
                success = false;
                errorMessage += ex.getMessage();
                throw new CryptoRuntimeException(ex);

            } catch (InvalidAlgorithmParameterException ex) {
                success = false;
                errorMessage += ex.getMessage();
                throw new CryptoRuntimeException(ex);

            }
        } finally {
            // Exceptions not caught above, such as InvalidKeyException, still reach this call, but
            // with success false and an empty error message.
            DiagtoolReporter.endStack(stackId, success, errorMessage);
        }
    }
    private WhiteBoxCipher cipher = new WhiteBoxCipher();
    /**
     * Consulted only to choose the SHA-1 provider, so it must be non-null before
     * encryptAuthentData runs.
     */
    private CryptoUtils platformProvider;
    public CryptoHelper(CryptoUtils platformProvider) {
        this.platformProvider = platformProvider;
    }
    /**
     * Replaces the data of input in place: its bytes in the default charset are hashed with SHA-1,
     * the digest is cut to 16 bytes, encrypted by the white-box cipher under authentKey, and the
     * Base64 result is stored through setData. The original data is gone after the call, so
     * callers must read it first if they still need it.
     */
    protected final void encryptAuthentData(SEATrustedData input, byte[] authentKey)
            throws FileNotFoundException {
        int stackId = DiagtoolReporter.startStack("trustAuthentData", "_CRYP");
        boolean success = false;
        String errorMessage = "";
        try {
            int dataInLength = input.getData().getBytes().length;
            byte[] dataInAES = new byte[16];
            MessageDigest sha = null;
            try {
                // On Android the default provider lookup is used; elsewhere SHA-1 is requested
                // from Conscrypt, and a missing provider surfaces as CryptoRuntimeException.
                if (platformProvider.getPlatform() == Platform.ANDROID) {
                    sha = MessageDigest.getInstance("SHA-1");
                } else {
                    sha = MessageDigest.getInstance("SHA-1", "Conscrypt");
                }
            } catch (NoSuchAlgorithmException ex) {
                errorMessage += ex.getMessage();
                throw new CryptoRuntimeException(ex);
            } catch (NoSuchProviderException ex) {
                errorMessage += ex.getMessage();
                throw new CryptoRuntimeException(ex);
            }
            // The first 16 bytes of the SHA-1 digest of the data are encrypted with the white-box cipher
            byte[] internal = new byte[dataInLength];
            System.arraycopy(input.getData().getBytes(), 0, internal, 0, dataInLength);
            byte[] shaDigest = sha.digest(internal);
            // SHA-1 yields 20 bytes; bytes 0 to 15 are kept and 16 to 19 dropped, giving exactly
            // one 16-byte block.
            System.arraycopy(shaDigest, 0, dataInAES, 0, 16);
            try {
                input.setData(Base64.encodeToString(cipher.encrypt(dataInAES, authentKey), Base64.NO_WRAP));
                success = true;
            } catch (InvalidLengthException ex) {
                success = false;
                errorMessage += ex.getMessage();
                throw new CryptoRuntimeException(ex);
            }
        } finally {
            DiagtoolReporter.endStack(stackId, success, errorMessage);
        }
    }

    /**
     * Both the IV and the data of seaTrustedData are Base64-decoded, decrypted with AES-CBC and
     * PKCS5 padding under key, and decoded as text in the default charset; seaTrustedData is left
     * unchanged. A wrong key or IV usually shows up as BadPaddingException, passed to the caller
     * as is.
     */
    public static String decryptTrustedData(SEATrustedData seaTrustedData, SecretKey key,
                                   String ivBase64) throws BadPaddingException, InvalidKeyException, IllegalBlockSizeException {
        String errorMessage = "";
        int stackId = DiagtoolReporter.startStack("untrustPinData", "_CRYP");
        boolean success = false;
        try {
            try {
                // The decoded IV must be 16 bytes, the AES block size.
                IvParameterSpec iv = new IvParameterSpec(Base64.decode(ivBase64,
                        Base64.NO_WRAP));
                byte[] decrypt = CryptoUtils.decrypt("AES/CBC/PKCS5Padding", key, iv, Base64.decode(seaTrustedData.getData().getBytes(),
                        Base64.NO_WRAP));
                String clearData = new String(decrypt);
                success = true;
                return clearData;
            } catch (NoSuchAlgorithmException e) {
                errorMessage += e.getMessage();
                throw new CryptoRuntimeException(e);
            } catch (InvalidAlgorithmParameterException e) {
                errorMessage += e.getMessage();
                throw new CryptoRuntimeException(e);
            }
        } finally {
            DiagtoolReporter.endStack(stackId, success, errorMessage);
        }

    }
    public static String hmacTransactionData(String clearData, SecretKey key)
            throws CryptoException, InvalidKeyException {
        // HMAC-SHA1 of the transaction data, Base64-encoded
        int stackId = DiagtoolReporter.startStack("trustTransactionData", "_CRYP");
        boolean success = false;
        String errorMessage = "";
        try {
            // An unset value is rejected with a checked CryptoException before any MAC is
            // computed. A valid call yields a 20-byte tag, which is 28 Base64 characters.
            if (clearData == null) {
                errorMessage += "clearData is null";
                throw new CryptoException("The transaction data of the given TransactionData "
                        + "has not been set.");
            }

            try {
                byte[] result = CryptoUtils.hmac("HmacSHA1", key, clearData);
                String encoded = Base64.encodeToString(result, Base64.NO_WRAP);
                success = true;
                return encoded;
            } catch (NoSuchAlgorithmException ex) {
                errorMessage += ex.getMessage();
                throw new CryptoRuntimeException(ex);
            }
        } finally {
            DiagtoolReporter.endStack(stackId, success, errorMessage);
        }
    }
}
