package com.ta.android.fido;

import com.fido.trustdesigner.sesametouchmanager.api.sesameTouch;
import com.ta.android.sync.BinarySemaphore;
import com.ta.android.sync.StatusHolder;

/**
 * Receives the Sesame Touch information result and hands it to the waiting FIDO session through
 * the shared status holder and frame semaphore.
 */
final class SesameInformationListener implements sesameTouch.OnSTInformationFinishListener {

    /****************************************
     * Variables
     ****************************************/

    /**
     * FIDO response status
     */
    private StatusHolder holder;

    /**
     * 'Frame' completion signal
     */
    private BinarySemaphore completion;

    /****************************************
     * Methods
     ****************************************/

    /**
     * Constructor
     *
     * @param parentSession
     * @param fidoStatus
     * @param frameCompletion
     */
    SesameInformationListener(SesameAuthFacade parentSession, StatusHolder fidoStatus, BinarySemaphore frameCompletion) {
        this.holder = fidoStatus;
        this.completion = frameCompletion;
    }

    /**
     * Sesame Touch finishing information
     *
     * @param status
     * @param model
     * @param serialNumber
     * @param employeeId
     */
    public final void STInformationFinish(int status, int model, int serialNumber, String employeeId) {
        try {
            // The status and model are stored before the semaphore is touched, so both values are
            // already set when the frame is signalled.
            this.holder.setStatus(status);
            this.holder.setCode(model);
            this.completion.acquire();
        } catch (InterruptedException ie) {
            // If the acquire is interrupted, the semaphore is forced into the occupied state so
            // the frame is not left free.
            this.completion.markOccupied();
        }
    }
}
