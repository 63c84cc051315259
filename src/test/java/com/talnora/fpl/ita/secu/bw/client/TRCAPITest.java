package com.talnora.fpl.ita.secu.bw.client;

import static com.talnora.fpl.ita.secu.bw.client.safe.dictionnaries.SafeType.SEED_KEYSTORE_BASED_SAFE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;

import android.app.Application;

import com.talnora.fpl.ita.secu.bw.client.exceptions.ConfidentialDataPoolException;
import com.talnora.fpl.ita.secu.bw.client.exceptions.NoCompromisesException;
import com.talnora.fpl.ita.secu.bw.client.safe.ISafeAPI;
import com.talnora.fpl.ita.secu.bw.client.safe.SafeState;

import host.HostRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowBuild;

@RunWith(HostRunner.class)
public class TRCAPITest {

    static int panics;
    private Application app;

    @Before
    public void boot() throws Exception {
        app = TestBoot.boot();
    }

    @Test
    public void theScanFindsCompromisesAndTheReportIsConfidentialData() throws Exception {
        TRCAPI trc = BlackWhiteAPI.getTrcInstance();
        trc.setContext(app);
        assertThrows(NoCompromisesException.class, BlackWhiteAPI::getCompromises);
        ShadowBuild.setTags("test-keys");
        trc.doScan();
        assertArrayEquals(new int[] {0x101}, BlackWhiteAPI.getCompromises());

        ConfidentialData report = trc.generateReport();
        TestBoot.waitsForTheCryptoLock(() -> { report.dispose(); return null; });
        assertThrows(ConfidentialDataPoolException.class, report::dispose);
    }

    @Test
    public void aCompromisedDeviceDoesNotBoot() throws Exception {
        BlackWhiteAPI.dispose();
        ShadowBuild.setTags("test-keys");
        assertFalse(BlackWhiteAPI.init(app));
        assertFalse(BlackWhiteAPI.getBootValue());
        assertArrayEquals(new int[] {0x101}, BlackWhiteAPI.getCompromises());
    }

    @Test
    public void thePanicCallsThePanicMethodsAndBlocksTheSafe() throws Exception {
        ISafeAPI safe = BlackWhiteAPI.getSafeInstance(SEED_KEYSTORE_BASED_SAFE);
        TRCAPI.setPanicMethod(TRCAPITest.class.getDeclaredMethod("onPanic"));
        BlackWhiteAPI.getTrcInstance().panic();
        assertEquals(1, panics);
        assertFalse(BlackWhiteAPI.getBootValue());
        assertEquals(SafeState.NOT_READY, safe.getState());
    }

    public static void onPanic() {
        panics++;
    }
}
