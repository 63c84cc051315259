/*
 * Uses the same AES/CBC/PKCS5Padding Conscrypt setup as its sibling, but overrides decrypt itself,
 * keeping the base method name for callers.
 */
package com.alremex.bfi.sea.adapter;

import com.alremex.bfi.crypto.BaseCipher;

public final class SeaAesOverrideDecryptor extends BaseCipher
{
    public SeaAesOverrideDecryptor(byte[] keyBytes)
    {
        super(keyBytes, "AES/CBC/PKCS5Padding", "Conscrypt");
    }

    @Override
    public final byte[] decrypt(byte[] cipherText)
    {
        return super.decrypt(cipherText);
    }
}
