package com.alremex.safe.init;

import android.content.Context;

import com.alremex.a.a.diag.DiagtoolReporter;
import com.alremex.a.a.exception.BwException;
import com.talnora.fpl.ita.secu.bw.client.BlackWhiteAPI;
import com.talnora.fpl.ita.secu.bw.client.exceptions.BlackWhiteException;
import com.talnora.fpl.ita.secu.bw.client.exceptions.NotInitializedBlackWhiteAPIException;
import com.talnora.fpl.ita.secu.bw.client.exceptions.PanickedBlackWhiteAPIException;
import com.talnora.fpl.ita.secu.bw.client.safe.ISafeAPI;
import com.talnora.fpl.ita.secu.bw.client.safe.SafeState;
import com.talnora.fpl.ita.secu.bw.client.safe.dictionnaries.SafeType;
import com.talnora.fpl.ita.secu.bw.client.safe.exceptions.SafeException;
import com.talnora.fpl.ita.secu.bw.client.safe.exceptions.SafeStateException;

public final class SafeBridge {
    private ISafeAPI safeApi;

    private static ISafeAPI initSafeApi() throws BwException {
        String diagErrorMsg = "";
        int interactionId = DiagtoolReporter.startStack("initSafeAPI",  "LLTA");
        boolean success = false;
        try {
            ISafeAPI bwSafeAPI = BlackWhiteAPI.getSafeInstance(SafeType.SEED_KEYSTORE_BASED_SAFE);
            if (!bwSafeAPI.getState().equals(SafeState.READY)) {
                diagErrorMsg += "the state of the safe is ERROR";
                throw new BwException("the state of the safe is ERROR");
            }
            diagErrorMsg += "init Safe is OK";
            success = true;
            return bwSafeAPI;
        } catch (PanickedBlackWhiteAPIException | NotInitializedBlackWhiteAPIException
                | SafeStateException e) {
            diagErrorMsg += e.getMessage();
            throw new BwException(e.getMessage());
        } finally {
            DiagtoolReporter.endStack(interactionId, success, diagErrorMsg);
        }
    }

    // True when the BlackWhite library has panicked or was not booted.
    public static boolean isUnusable() {
        return BlackWhiteAPI.isPanicked() || !BlackWhiteAPI.getBootValue();
    }

    public final void initBlackWhite(Context context) {
        String diagErrorMsg = "";
        int interactionId = DiagtoolReporter.startStack("initBWAPI",  "LLTA");
        boolean success = false;
        try {
            if (!BlackWhiteAPI.isLoaded()) {
                BlackWhiteAPI.load(context);
            }
            BlackWhiteAPI.init(context);
            safeApi = initSafeApi();
            diagErrorMsg += "BW is ready";
            success = true;
        } catch (BlackWhiteException | BwException e) {
            diagErrorMsg += e.getMessage();
        } finally {
            DiagtoolReporter.endStack(interactionId, success, diagErrorMsg);
        }
    }

    public final ISafeAPI getSafeApi() throws SafeException {
        String diagErrorMsg = "";
        int interactionId = DiagtoolReporter.startStack("getSafeAPI",  "LLTA");
        boolean success = false;
        try {
            if (safeApi == null) {
                safeApi = initSafeApi();
            }
            diagErrorMsg = "";
            success = true;
            return safeApi;
        } catch (BwException e) {
            diagErrorMsg += e.getMessage();
            throw new SafeException("initSafeAPI failed", e);
        } finally {
            DiagtoolReporter.endStack(interactionId, success, diagErrorMsg);
        }
    }
}
