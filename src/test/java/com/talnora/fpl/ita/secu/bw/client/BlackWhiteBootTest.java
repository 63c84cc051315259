package com.talnora.fpl.ita.secu.bw.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.robolectric.RuntimeEnvironment;

import host.HostRunner;
import host.bw.BootEvent;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(HostRunner.class)
public class BlackWhiteBootTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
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
}
