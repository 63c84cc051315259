// Stand-in for the Sesame Touch SDK (com.fido.trustdesigner.sesametouchmanager): the Bluetooth fingerprint token.
package com.fido.trustdesigner.sesametouchmanager.api;

import android.content.Context;

/**
 * The host has no Sesame Touch token bound: each operation answers ST_NO_DEVICE_BOUND (status 2) at once, as the
 * device does when no token is paired, and the listeners are not called. A bound token would answer 0 and report
 * through the listeners kept here.
 */
public final class sesameTouch {

    /** The status of an operation when no token is bound. */
    static final int ST_NO_DEVICE_BOUND = 2;

    private static sesameTouch instance;

    static OnSTEnrolStatusListener enrolStatusListener;
    static OnSTEnrolFinishListener enrolFinishListener;
    static OnSTInformationFinishListener informationFinishListener;

    private sesameTouch() {
    }

    public static synchronized sesameTouch getInstance(Context context) {
        if (instance == null) {
            instance = new sesameTouch();
        }
        return instance;
    }

    public static void setmListenerSTEnrolStatus(OnSTEnrolStatusListener listener) {
        enrolStatusListener = listener;
    }

    public static void setmListenerSTEnrolFinish(OnSTEnrolFinishListener listener) {
        enrolFinishListener = listener;
    }

    public static void setmListenerSTInformationFinish(OnSTInformationFinishListener listener) {
        informationFinishListener = listener;
    }

    public int STEnrol(int finger, int timeout) {
        return ST_NO_DEVICE_BOUND;
    }

    public int STInformation() {
        return ST_NO_DEVICE_BOUND;
    }

    public int STFidoRegister(int timeout, String appId, String challenge) {
        return ST_NO_DEVICE_BOUND;
    }

    public int STFidoAuthent(int timeout, String challenge, String appId, String keyHandle) {
        return ST_NO_DEVICE_BOUND;
    }

    public interface OnSTEnrolStatusListener {
        void STEnrolStatus(int status);
    }

    public interface OnSTEnrolFinishListener {
        void STEnrolFinish(int status);
    }

    public interface OnSTInformationFinishListener {
        void STInformationFinish(int status, int model, int serial, String employeeId);
    }
}
