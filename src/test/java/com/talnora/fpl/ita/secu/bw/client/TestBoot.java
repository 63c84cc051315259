package com.talnora.fpl.ita.secu.bw.client;

import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import host.AndroidKeyStoreProvider;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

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

    /** Runs the call on another thread while this one holds the lock of the native calls: it waits for the lock. */
    static void waitsForTheCryptoLock(Callable<?> call) throws Exception {
        FutureTask<?> task = new FutureTask<>(call);
        synchronized (BlackWhiteAPI.cryptoLock) {
            new Thread(task).start();
            assertThrows(TimeoutException.class, () -> task.get(300, TimeUnit.MILLISECONDS));
        }
        task.get();
    }
}
