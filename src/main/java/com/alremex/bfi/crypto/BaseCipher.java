/*
 * Decrypts payloads whose IV is split around the encrypted data, with a key cut from the given
 * material and a Cipher built lazily from the transformation and provider names. Each decrypt call
 * is recorded as a Diagtool stack: a crypto failure ends it as failed with the exception message
 * and yields null, while any other error ends it as failed and is rethrown.
 */
package com.alremex.bfi.crypto;

import java.io.ByteArrayOutputStream;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import com.alremex.a.a.diag.DiagtoolReporter;

public abstract class BaseCipher
{
    private Cipher cipher = null;

    private byte[] keyBytes;

    private String transformation;

    private String provider;

    public BaseCipher(byte[] keyBytes, String transformation, String provider)
    {
        this.keyBytes = keyBytes;
        this.transformation = transformation;
        this.provider = provider;
    }

    private Cipher getCipher()
    {
        // Created once on first use and reused by every later decrypt; a missing algorithm,
        // padding or provider surfaces as IllegalStateException.
        if (cipher == null) {
            try {
                cipher = Cipher.getInstance(this.transformation, this.provider);
            } catch (NoSuchAlgorithmException | NoSuchPaddingException | NoSuchProviderException e) {
                throw new IllegalStateException(e);
            }
        }
        return cipher;
    }

    // The key is the first 16 bytes of the given key material
    private byte[] getKeyBytes()
    {
        // Needs at least 16 bytes of material, otherwise the copy throws
        // ArrayIndexOutOfBoundsException; any extra bytes are ignored.
        byte[] keyBytes = new byte[16];
        for (int i = 0; i < 16; i++) {
            keyBytes[i] = this.keyBytes[i];
        }
        return keyBytes;
    }

    protected byte[] decrypt(byte[] cipherText)
    {
        int logId = DiagtoolReporter.startStack("decipher", "_CRYP");
        String failureReason = "";
        byte[] result = null;
        try {
            Cipher cipher = getCipher();
            SecretKeySpec key = new SecretKeySpec(getKeyBytes(), this.transformation);

            // The IV is made of the first and the last half block of the input
            int blockSize = cipher.getBlockSize();
            ByteArrayOutputStream ivSpecBytes = new ByteArrayOutputStream(blockSize);
            ivSpecBytes.write(cipherText, 0, blockSize / 2);
            // With a 16-byte block and 48-byte input, the IV is bytes 0-7 followed by bytes 40-47.
            ivSpecBytes.write(cipherText, cipherText.length - blockSize / 2, blockSize / 2);
            IvParameterSpec ivSpec = new IvParameterSpec(ivSpecBytes.toByteArray());

            try {
                // The encrypted data lies between the two IV halves
                blockSize = cipher.getBlockSize();
                ByteArrayOutputStream dataBytes = new ByteArrayOutputStream(cipherText.length - blockSize);
                // Same example: the 32 bytes at offsets 8-39 are copied out and decrypted.
                dataBytes.write(cipherText, blockSize / 2, cipherText.length - blockSize);
                result = dataBytes.toByteArray();
                cipher.init(Cipher.DECRYPT_MODE, key, ivSpec);
                result = cipher.doFinal(result);
            } catch (Exception e) {
                failureReason = "" + e.getMessage();
                result = null;
            }
        } catch (Throwable e) {
            // Ends the stack as failed before rethrowing, for example an out-of-range write when
            // the input is shorter than one block.
            DiagtoolReporter.endStack(logId, false, "");
            throw e;
        }
        DiagtoolReporter.endStack(logId, result != null, failureReason);
        return result;
    }
}
