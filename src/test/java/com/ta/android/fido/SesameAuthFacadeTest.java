package com.ta.android.fido;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.content.SharedPreferences;

import com.alremex.bfi.sea.core.authentication.exception.SeaException;
import com.alremex.bfi.wta.protocol.codeError.CodeErrorHighLevel;
import com.ta.android.diagnostics.Command;
import com.ta.android.error.HighLevelCodeException;
import com.ta.android.error.ProfileException;
import com.ta.android.profile.ProfileMigrator;

import java.util.Collections;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import host.AndroidKeyStoreProvider;
import host.HostRunner;

@RunWith(HostRunner.class)
public class SesameAuthFacadeTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private SesameAuthFacade facade;

    @Before
    public void checkSdk() throws Exception {
        AndroidKeyStoreProvider.install();
        facade = new SesameAuthFacade(context);
        assertTrue(facade.initialize(new byte[] {1, 2, 3}, "GlobalCash"));
    }

    @Test
    public void profilesAreKeptInTheSafeAcrossANewFacade() throws Exception {
        assertTrue(facade.identityStore.createProfile("sea-1", "random-1"));
        assertTrue(facade.setCurrentIdentifier("sea-1"));
        assertTrue(facade.identityStore.setSessionKey("sea-1", "session-key-1"));
        String stored = context.getSharedPreferences("TA_SAFE", Context.MODE_PRIVATE).getString("PROFILE_sea-1", "");
        assertFalse(stored.isEmpty() || stored.contains("random-1"));

        SesameAuthFacade next = new SesameAuthFacade(context);
        assertEquals("sea-1", next.getCurrentIdentifier());
        assertEquals(Collections.singletonList("sea-1"), next.identityStore.getIdentifiers());
        assertEquals("random-1", next.identityStore.getRandomId("sea-1"));
        assertEquals("GlobalCash", next.identityStore.getAppName());
        assertEquals("session-key-1", next.identityStore.getSessionKey("sea-1"));
        for (ShadowLog.LogItem log : ShadowLog.getLogs()) {
            assertFalse(log.msg, log.msg.contains("session-key-1"));
        }
    }

    @Test
    public void legacyDataThatCannotBeMigratedIsKept() throws Exception {
        SharedPreferences legacy = context.getSharedPreferences(ProfileMigrator.SHARED_PREFS_KEYS, Context.MODE_PRIVATE);
        legacy.edit().putString("currentSeaId", "sea-0").putString("sessionKeys", "sea-0=00").commit();
        try {
            new SesameAuthFacade(context).initialize(new byte[] {1, 2, 3}, "GlobalCash");
            fail("no profile migrated and no error");
        } catch (ProfileException expected) {
            // RC_81 MIGRATION_FAILURE
        }
        assertEquals("sea-0=00", legacy.getString("sessionKeys", null));
    }

    @Test
    public void theRequestLockRefusesASecondRequestUntilReleased() throws Exception {
        UUID id = facade.beginAvailabilityCheck(Command.CHECK_PIN);
        try {
            onOtherThread(() -> facade.beginRequest(Command.CHANGE_PIN));
            fail("a second request got the lock");
        } catch (ExecutionException e) {
            HighLevelCodeException busy = (HighLevelCodeException) e.getCause();
            assertEquals(CodeErrorHighLevel.ERROR_METHOD_USED, busy.getErrorCode());
            assertEquals("CHECK_PIN", busy.getCommandName());
            assertNotNull(busy.getMessage());
        }
        try {
            facade.beginRequest(Command.CHANGE_PIN);
            fail("a second request on the same thread got the lock");
        } catch (HighLevelCodeException busy) {
            assertEquals(CodeErrorHighLevel.ERROR_METHOD_USED, busy.getErrorCode());
        }
        facade.endRequest(id);
        assertNotNull(onOtherThread(() -> facade.beginRequest(Command.CHANGE_PIN)));
    }

    @Test
    public void aRequestRefusedBeforeCheckSdkReleasesTheLock() throws Exception {
        SesameAuthFacade unchecked = new SesameAuthFacade(context);
        try {
            unchecked.beginAvailabilityCheck(Command.GET_STATUS_ACTIVATION);
            fail("no checkSDK and no error");
        } catch (SeaException expected) {
            // CHECK_SDK_REQUIRED
        }
        assertNotNull(onOtherThread(() -> unchecked.beginRequest(Command.GET_STATUS_ACTIVATION)));
    }

    @Test
    public void withNoTokenBoundTheSesameTouchIsAbsentAndBluetoothPresent() {
        assertFalse(facade.checkHardware(AuthType.SESAME_TOUCH));
        assertFalse(facade.checkAvailability(AuthType.SESAME_TOUCH));
        assertTrue(facade.checkHardware(AuthType.BLUETOOTH));
    }

    private static UUID onOtherThread(Callable<UUID> request) throws Exception {
        return Executors.newSingleThreadExecutor().submit(request).get();
    }
}
