/*
 * Enumerates key usages whose byte ids are single bits, so they act as flags in a usage mask.
 */
package com.talnora.fpl.ita.secu.bw.client.crypto.dictionnaries;

public enum KeyUsage {
    ENCRYPTION((byte)0x1), 
    SIGNATURE((byte)0x2), 
    KEY_DERIVATION((byte)0x4), 
    KEY_ENCRYPTION((byte)0x40);

    private byte id;

    KeyUsage(byte id) {
        this.id = id;
    }

    public String getName() {
        return toString();
    }

    public byte getId() {
        return id;
    }

    /**
     * Widens the byte id to long so it can be combined with other usage masks.
     */
    public static long getMask(KeyUsage ku) {
        return ku.getId();
    }

    /**
     * @param mask mask describing allowed key usage
     * @return the key usage that matches the mask
     */
    public static KeyUsage fromMask(long mask) {
        // Bits are tested in fixed order and the first match wins, so mask 0x41 yields ENCRYPTION,
        // not KEY_ENCRYPTION; a mask with none of these bits, such as 0x8, yields null.
        if ((ENCRYPTION.getId() & mask) != 0)
            return ENCRYPTION;
        if ((SIGNATURE.getId() & mask) != 0)
            return SIGNATURE;
        if ((KEY_DERIVATION.getId() & mask) != 0)
            return KEY_DERIVATION;
        if ((mask & KEY_ENCRYPTION.getId()) != 0)
            return KEY_ENCRYPTION;
        else
            return null;
    }
}
