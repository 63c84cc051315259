package com.ta.android.diagnostics;

import java.nio.ByteBuffer;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Starts the monitor events of the SDK, and derives keys from a challenge key and client data
 * (HMAC-SHA1 in counter mode: block i is HMAC(challengeKey, clientData || i), i from 1).
 */
public final class KeyDerivation {

    private final Mac mac;
    private final byte[] clientData;

    public KeyDerivation(final byte[] challengeKey, final byte[] clientData) throws NoSuchAlgorithmException {
        this.mac = Mac.getInstance("HmacSHA1");
        try {
            this.mac.init(new SecretKeySpec(challengeKey, "HmacSHA1"));
        } catch (InvalidKeyException e) {
            throw new IllegalArgumentException(e);
        }
        this.clientData = clientData;
    }

    /**
     * Writes len derived bytes into out from off.
     */
    public void deriveKey(final byte[] out, final int off, final int len) {
        int done = 0;
        for (int counter = 1; done < len; counter++) {
            mac.update(clientData);
            final byte[] block = mac.doFinal(ByteBuffer.allocate(4).putInt(counter).array());
            final int n = Math.min(block.length, len - done);
            System.arraycopy(block, 0, out, off + done, n);
            done += n;
        }
    }

    /**
     * Starts the monitor event of an operation of a module (BUS, CEC, MAN, NET, SAF, TRC).
     */
    public static MonitorEvent startEvent(final String module, final Command command) {
        return new MonitorEvent(module, command);
    }
}
