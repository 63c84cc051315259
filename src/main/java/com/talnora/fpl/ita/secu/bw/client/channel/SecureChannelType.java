package com.talnora.fpl.ita.secu.bw.client.channel;

import com.talnora.fpl.ita.secu.bw.client.channel.exceptions.InternalSecureChannelErrorException;

/**
 * Secure channel type.
 * The type allows to know the role of the secure channel during the handshake protocol.
 *
 */
public enum SecureChannelType {

    /**
     * The slave secure channel plays the server role in a handshake
     */
    SLAVE(0),

    /**
     * The master secure channel plays the client role in a handshake
     */
    MASTER(1);

    int id;

    public int getId() {
        return id;
    }

    SecureChannelType(int id) {
        this.id = id;
    }

    public static SecureChannelType fromId(int id) throws InternalSecureChannelErrorException {
        switch (id) {
            case 0: return SLAVE;
            case 1: return MASTER;
            default: throw new InternalSecureChannelErrorException(String.format("the secure channel type %d is not supported ", id));
        }
    }
}
