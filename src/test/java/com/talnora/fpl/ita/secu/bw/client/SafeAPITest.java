package com.talnora.fpl.ita.secu.bw.client;

import static com.talnora.fpl.ita.secu.bw.client.crypto.algo.AlgorithmIdentifier.HMAC_SHA_256;
import static com.talnora.fpl.ita.secu.bw.client.safe.dictionnaries.SafeType.SEED_KEYSTORE_BASED_SAFE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.talnora.fpl.ita.secu.bw.client.crypto.ICryptoAPI;
import com.talnora.fpl.ita.secu.bw.client.crypto.ICryptoKey;
import com.talnora.fpl.ita.secu.bw.client.crypto.dictionnaries.KeyUsage;
import com.talnora.fpl.ita.secu.bw.client.safe.ISafeAPI;
import com.talnora.fpl.ita.secu.bw.client.safe.SafeState;
import com.talnora.fpl.ita.secu.bw.client.safe.exceptions.FailedIntegritySafeException;
import com.talnora.fpl.ita.secu.bw.client.safe.exceptions.SafeStateException;

import host.HostRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(HostRunner.class)
public class SafeAPITest {

    private final byte[] data = "profile".getBytes();

    @Before
    public void boot() throws Exception {
        TestBoot.boot();
    }

    @Test
    public void aSecondInstanceUnwrapsUntilThePanic() throws Exception {
        ISafeAPI first = BlackWhiteAPI.getSafeInstance(SEED_KEYSTORE_BASED_SAFE);
        ICryptoAPI crypto = BlackWhiteAPI.getCryptoInstance();
        ICryptoKey key = crypto.generateKey(HMAC_SHA_256, false, KeyUsage.SIGNATURE);
        byte[] wrapped = first.wrap(data), wrappedKey = first.wrapKey(key);

        ISafeAPI second = BlackWhiteAPI.getSafeInstance(SEED_KEYSTORE_BASED_SAFE);
        assertEquals(SafeState.READY, second.getState());
        assertArrayEquals(data, second.unWrap(wrapped));
        assertArrayEquals(crypto.sign(HMAC_SHA_256, key, data), crypto.sign(HMAC_SHA_256, second.unWrapKey(wrappedKey), data));

        second.panic();
        assertEquals(SafeState.NOT_READY, second.getState());
        assertThrows(SafeStateException.class, () -> second.wrap(data));
        ISafeAPI after = BlackWhiteAPI.getSafeInstance(SEED_KEYSTORE_BASED_SAFE);
        assertEquals(SafeState.READY, after.getState());
        assertThrows(FailedIntegritySafeException.class, () -> after.unWrap(wrapped));
    }

    @Test
    public void tamperedDataFailsItsIntegrityCheck() throws Exception {
        ISafeAPI safe = BlackWhiteAPI.getSafeInstance(SEED_KEYSTORE_BASED_SAFE);
        byte[] wrapped = safe.wrap(data);
        wrapped[wrapped.length - 1] ^= 1;
        assertThrows(FailedIntegritySafeException.class, () -> safe.unWrap(wrapped));
    }
}
