/*
 * Sets up the base cipher for AES in CBC mode with PKCS5 padding through the Conscrypt provider,
 * and exposes decryption as decryptBytes.
 */
package com.alremex.bfi.sea.adapter;

import com.alremex.bfi.crypto.BaseCipher;

public final class SeaAesDecryptor extends BaseCipher
{
    public SeaAesDecryptor(byte[] keyBytes)
    {
        super(keyBytes, "AES/CBC/PKCS5Padding", "Conscrypt");
    }

    public final byte[] decryptBytes(byte[] cipherText)
    {
        return super.decrypt(cipherText);
    }
}
