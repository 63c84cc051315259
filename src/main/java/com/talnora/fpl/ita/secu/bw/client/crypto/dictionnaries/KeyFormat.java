/*
 * Names serialized key formats, each tied to a one-byte id read through getId, while getName
 * returns the constant name.
 */
package com.talnora.fpl.ita.secu.bw.client.crypto.dictionnaries;

public enum KeyFormat {
    @Deprecated
    TLV_CRYPTOKEY((byte)0x5), 
    PROTOBUF_CRYPTOKEY((byte)0x8),
    PEM_PUBLIC_KEY((byte)0x9);

    private byte id;

    KeyFormat(byte id) {
        this.id = id;
    }

    public byte getId() {
        return id;
    }

    public String getName() {
        return toString();
    }
}
