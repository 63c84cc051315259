/*
 * Callbacks through which a safe reports its outcome, each receiving that ISafeAPI; unexpected
 * failures also carry the SafeException.
 */
package com.talnora.fpl.ita.secu.bw.client.safe;

import com.talnora.fpl.ita.secu.bw.client.safe.exceptions.SafeException;

public interface ISafeCallBack {

    void onReady(ISafeAPI safe);

    void onNotReady(ISafeAPI safe);

    void onBlocked(ISafeAPI safe);

    void onExpired(ISafeAPI safe);

    void onUnexpectedError(ISafeAPI safe, SafeException safeException);
}
