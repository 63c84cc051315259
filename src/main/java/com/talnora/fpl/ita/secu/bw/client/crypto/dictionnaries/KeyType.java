package com.talnora.fpl.ita.secu.bw.client.crypto.dictionnaries;

public enum KeyType {
    SECRET((byte)0x01), PUBLIC((byte)0x02), PRIVATE((byte)0x04);

    private byte id;

    KeyType(byte id) {
        this.id = id;
    }

    public String getName() {
        return toString();
    }

    public byte getId() {
        return id;
    }

    /**
     * @param id the key type id
     * @return the key type that matches the id, or null if none does
     */
    public static KeyType getTypeFromID(byte id) {
        // Only exact ids match. A combined mask such as 0x03 (SECRET | PUBLIC) gives null.
        for (KeyType i : KeyType.values()) {
            if (i.getId() == id)
                return i;
        }
        return null;
    }
}
