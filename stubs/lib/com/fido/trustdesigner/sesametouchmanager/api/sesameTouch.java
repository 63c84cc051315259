// Stand-in for the Sesame Touch SDK (com.fido.trustdesigner.sesametouchmanager): the Bluetooth fingerprint token.
package com.fido.trustdesigner.sesametouchmanager.api;

import android.content.Context;

import com.fido.trustdesigner.sesametouchmanager.SesameTouchToken;

/**
 * The link to the token bound to the phone (SesameTouchToken.bind). With none bound, each operation answers
 * ST_NO_DEVICE_BOUND (status 2) at once and no listener is called; a bound token answers 0 and reports its
 * result later through the listeners kept here (FidoSesameActivity's for FIDO register and authenticate).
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
        SesameTouchToken token = SesameTouchToken.bound();
        return token == null ? ST_NO_DEVICE_BOUND : token.enrol(enrolStatusListener, enrolFinishListener);
    }

    public int STInformation() {
        SesameTouchToken token = SesameTouchToken.bound();
        return token == null ? ST_NO_DEVICE_BOUND : token.information(informationFinishListener);
    }

    public int STFidoRegister(int timeout, String appId, String challenge) {
        SesameTouchToken token = SesameTouchToken.bound();
        return token == null ? ST_NO_DEVICE_BOUND : token.register(appId, challenge);
    }

    public int STFidoAuthent(int timeout, String challenge, String appId, String keyHandle) {
        SesameTouchToken token = SesameTouchToken.bound();
        return token == null ? ST_NO_DEVICE_BOUND : token.authenticate(challenge, appId, keyHandle);
    }

    public interface OnSTEnrolStatusListener {
        void STEnrolStatus(int status);
    }

    public interface OnSTEnrolFinishListener {
        void STEnrolFinish(int status);
    }

    public interface OnSTInformationFinishListener {
        /** @param model the SDK reads this value as the count of fingers enrolled on the token */
        void STInformationFinish(int status, int model, int serial, String employeeId);
    }
}
