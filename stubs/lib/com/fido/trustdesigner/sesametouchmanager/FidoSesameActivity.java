// Stand-in for the Sesame Touch SDK's FIDO screen (com.fido.trustdesigner.sesametouchmanager): its result listeners.
package com.fido.trustdesigner.sesametouchmanager;

/**
 * Keeps the listeners of the FIDO register and authenticate results of the token (see api.sesameTouch: with no
 * token bound, no result comes).
 */
public final class FidoSesameActivity {

    static OnSTRegisterFinishListener registerFinishListener;
    static OnSTAuthentFinishListener authentFinishListener;

    private FidoSesameActivity() {
    }

    public static void setmListenerSTRegisterFinish(OnSTRegisterFinishListener listener) {
        registerFinishListener = listener;
    }

    public static void setmListenerSTAuthentFinish(OnSTAuthentFinishListener listener) {
        authentFinishListener = listener;
    }

    public interface OnSTRegisterFinishListener {
        void STRegisterFinish(int status, String appName, String sdkVersion);
    }

    public interface OnSTAuthentFinishListener {
        void STAuthentFinish(int status, String appName, String sdkVersion);
    }
}
