package com.talnora.fpl.ita.secu.bw.client;

import static org.junit.Assert.assertTrue;

import android.app.Application;

import host.AndroidKeyStoreProvider;

import org.robolectric.RuntimeEnvironment;

/** Loads (once per run) and freshly initialises the library, as SafeBridge does. */
final class TestBoot {

    static Application boot() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AndroidKeyStoreProvider.install();
        if (!BlackWhiteAPI.isLoaded()) {
            BlackWhiteAPI.load(app);
        }
        BlackWhiteAPI.dispose();
        assertTrue(BlackWhiteAPI.init(app));
        return app;
    }
}
