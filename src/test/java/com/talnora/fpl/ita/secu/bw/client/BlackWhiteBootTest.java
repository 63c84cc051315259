package com.talnora.fpl.ita.secu.bw.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.alremex.safe.init.SafeBridge;
import com.talnora.fpl.ita.secu.bw.client.exceptions.NotInitializedBlackWhiteAPIException;
import com.talnora.fpl.ita.secu.bw.client.exceptions.NotLoadedBlackWhiteAPIException;
import com.talnora.fpl.ita.secu.bw.client.safe.SafeState;
import com.talnora.fpl.ita.secu.bw.client.safe.dictionnaries.SafeType;
import com.talnora.fpl.ita.secu.bw.client.services.BlackWhiteLoaderJobService;

import host.AndroidKeyStoreProvider;
import host.HostRunner;
import host.bw.BootEvent;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(HostRunner.class)
public class BlackWhiteBootTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** The library stays loaded for the whole run (as in a process): these tests start from a process that has not loaded it. */
    @Before
    @SuppressWarnings("unchecked")
    public void unload() throws Exception {
        BlackWhiteAPI.dispose();
        Field state = BlackWhiteAPI.class.getDeclaredField("internalState");
        state.setAccessible(true);
        state.set(null, Enum.valueOf((Class) state.getType(), "NOT_LOADED"));
    }

    @Test
    public void bootCompletedLoadsTheLibraryThroughTheJobService() throws Exception {
        BootEvent.deliver(app);
        assertTrue(BlackWhiteAPI.isLoaded());
        assertTrue(BlackWhiteAPI.init(app));
        assertTrue(BlackWhiteAPI.getBootValue());
        assertFalse(BlackWhiteAPI.getVersion().isEmpty());
        BlackWhiteAPI.dispose();
        assertFalse(BlackWhiteAPI.getBootValue());
    }

    @Test
    public void theLoaderJobIsDoneWhenItReturns() {
        BlackWhiteLoaderJobService job = Robolectric.buildService(BlackWhiteLoaderJobService.class).create().get();
        assertFalse(job.onStartJob(null));
        shadowOf(app).grantPermissions(Manifest.permission.RECEIVE_BOOT_COMPLETED);
        assertFalse(job.onStartJob(null));
        assertTrue(BlackWhiteAPI.isLoaded());
    }

    @Test
    public void safeBridgeInitialisesTheLibraryTheBootLoaderLoaded() throws Exception {
        AndroidKeyStoreProvider.install();
        BootEvent.deliver(app);
        SafeBridge bridge = new SafeBridge();
        bridge.initBlackWhite(app);
        assertEquals(SafeState.READY, bridge.getSafeApi().getState());
        assertFalse(SafeBridge.isUnusable());
    }

    @Test
    public void callsBeforeLoadOrInitAreRefused() throws Exception {
        assertThrows(NotLoadedBlackWhiteAPIException.class, () -> BlackWhiteAPI.init(app));
        assertTrue(BlackWhiteAPI.load(app));
        assertThrows(NotInitializedBlackWhiteAPIException.class, BlackWhiteAPI::getCryptoInstance);
        assertThrows(NotInitializedBlackWhiteAPIException.class, () -> BlackWhiteAPI.getSafeInstance(SafeType.SEED_KEYSTORE_BASED_SAFE));
        assertThrows(NotInitializedBlackWhiteAPIException.class, BlackWhiteAPI::getTrcInstance);
    }
}
