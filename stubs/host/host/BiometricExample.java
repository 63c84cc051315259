package host;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.KeyguardManager;
import android.bluetooth.BluetoothAdapter;
import android.hardware.fingerprint.FingerprintManager;

import com.alremex.bfi.wta.high.Wrapper;
import com.alremex.bfi.wta.high.client.IFingerprintCallback;
import com.alremex.bfi.wta.protocol.common.SdkCommonResponse;
import com.alremex.bfi.wta.protocol.common.SdkDataRequest;
import com.alremex.bfi.wta.protocol.common.SdkDataResponse;
import com.alremex.bfi.wta.protocol.common.SdkFidoRequest;
import com.alremex.bfi.wta.protocol.common.SdkRequest;
import com.fido.trustdesigner.sesametouchmanager.SesameTouchToken;
import com.ixvilio.app.android.service.HLTAManager;
import com.ixvilio.app.android.utils.EnvironmentProperties;
import com.ta.android.protocol.IFidoBiometryCallback;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;

/**
 * Example (README): the caller's part in the SDK's biometric calls. The device is enrolled through the OOB
 * plug-in, then a fingerprint factor is registered and a pending transaction authenticated with it (Robolectric's
 * fingerprint sensor plays the finger), then the same with a bound Sesame Touch token (a finger added first).
 */
@RunWith(HostRunner.class)
public class BiometricExample {

    @Test
    public void run() throws Exception {
        Wrapper sdk = enrolledDevice();
        System.out.println("Fingerprint");
        print("isAFAvailable", sdk.isAFAvailable(params("fingerprint")));
        print("initRegisterAF", sdk.initRegisterAF(params("fingerprint")));
        print("registerAF", sdk.registerAF(params("fingerprint")));
        Callbacks callbacks = new Callbacks();
        print("initAuthentication TRS-1001", sdk.initAuthentication(params("fingerprint", callbacks, "TRS-1001")));
        finger().authenticationSucceeds();
        callbacks.print(3);
        print("accept TRS-1001 with the challenge", accept(sdk, "TRS-1001", callbacks.challenge));

        System.out.println("Sesame Touch (bound, one finger enrolled on it)");
        SesameTouchToken.bind(1);
        print("isAFAvailable", sdk.isAFAvailable(params("STFido")));
        print("addBiometry", sdk.addBiometry(params("STFido", callbacks, null)));
        callbacks.print(5);
        print("initRegisterAF", sdk.initRegisterAF(params("STFido", callbacks, null)));
        callbacks.print(1);
        print("registerAF", sdk.registerAF(params("STFido")));
        print("initAuthentication TRS-1002", sdk.initAuthentication(params("STFido", callbacks, "TRS-1002")));
        callbacks.print(1);
    }

    /**
     * A device enrolled for login L through the OOB plug-in, as the page does it, in a new app process; it has a
     * fingerprint sensor with a finger enrolled, a secured lock screen, Bluetooth on and the app's install-time
     * permissions, and no Sesame Touch token bound.
     * @return the SDK, checked with the app's configuration, as a caller gets it
     */
    public static Wrapper enrolledDevice() throws Exception {
        Field manager = HLTAManager.class.getDeclaredField("instance");
        manager.setAccessible(true);
        manager.set(null, null);
        SesameTouchToken.unbind();
        Host.start();
        Activity page = Host.launch();
        exec(page, "initEnrollment", "[]");
        exec(page, "validateActivationCode", "[{\"login\":\"L\",\"activationCode\":\"48213975\"}]");
        exec(page, "defineTerminalName", "[{\"deviceName\":\"Pixel de Claire\"}]");
        String keyboard = exec(page, "getDynamicKeyboard", "[]").getJSONObject("data").getString("clavier");
        exec(page, "registerPin", "[{\"code\":\"" + Host.typed(keyboard, "2468") + "\"}]");
        exec(page, "finalizeEnrollment", "[]");

        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.USE_FINGERPRINT, Manifest.permission.BLUETOOTH,
                Manifest.permission.BLUETOOTH_ADMIN);
        shadowOf(app).grantPermissions(1, 0, "hardware_properties"); // root (uid 0) holds every permission
        finger().setIsHardwareDetected(true);
        finger().setDefaultFingerprints(1);
        shadowOf(app.getSystemService(KeyguardManager.class)).setIsKeyguardSecure(true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        Wrapper sdk = new Wrapper(app);
        sdk.checkSDK(EnvironmentProperties.currentHLTAConfigFile.getValue(EnvironmentProperties.getDefaultEnvironment()));
        return sdk;
    }

    private static JSONObject exec(Activity page, String action, String args) throws Exception {
        return new JSONObject(Host.message(Host.exec(page, "OOBCordovaPlugin", action, args)));
    }

    /** Accepts the transaction's context with the challenge a fingerprint authentication gave. */
    public static SdkCommonResponse accept(Wrapper sdk, String transactionId, String challenge) {
        String contextId = sdk.getContexts(Arrays.asList(new SdkDataRequest("transactionId", transactionId)))
                .getSdkContextList().get(0).getContextId();
        return sdk.accept(Arrays.asList(new SdkDataRequest("contextId", contextId),
                new SdkDataRequest("challenge", challenge)));
    }

    /** @return the fingerprint sensor, whose finger the host plays */
    public static ShadowFingerprintManager finger() {
        return Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(FingerprintManager.class));
    }

    /** The parameters "type", then "callbacks" and "transactionId" when given. */
    public static List<SdkRequest> params(String type, Object... more) {
        List<SdkRequest> params = new ArrayList<>(Arrays.asList(new SdkDataRequest("type", type)));
        if (more.length > 0) {
            params.add(new SdkFidoRequest("callbacks", more[0]));
        }
        if (more.length > 1 && more[1] != null) {
            params.add(new SdkDataRequest("transactionId", (String) more[1]));
        }
        return params;
    }

    private static void print(String call, SdkCommonResponse response) {
        System.out.println("  " + call + ": " + text(response));
    }

    private static String text(SdkCommonResponse response) {
        StringBuilder text = new StringBuilder(response.getSdkReturnCode() + "/" + response.getSdkReturnLabel());
        if (response.getSdkDataResponseList() != null) {
            for (SdkDataResponse data : response.getSdkDataResponseList()) {
                text.append(' ').append(data.getKey()).append('=').append(data.getValue());
            }
        }
        return text.toString();
    }

    /** The fingerprint and Sesame Touch callbacks: each call is kept, as "method: code/label data". */
    public static final class Callbacks implements IFingerprintCallback, IFidoBiometryCallback {
        public final BlockingQueue<String> calls = new LinkedBlockingQueue<>();

        /** @return the next call, waiting for it (the token answers from its own thread) */
        public String next() throws InterruptedException {
            String call = calls.poll(30, TimeUnit.SECONDS);
            return call == null ? "(no call)" : call;
        }

        void print(int count) throws InterruptedException {
            for (int i = 0; i < count; i++) {
                System.out.println("    callback " + next());
            }
        }

        @Override public void onAuthenticationFailed(SdkCommonResponse result) { calls.add("onAuthenticationFailed: " + text(result)); }
        @Override public void onAuthenticationError(SdkCommonResponse result) { calls.add("onAuthenticationError: " + text(result)); }
        /** The challenge the last fingerprint authentication gave the caller. */
        public String challenge;

        @Override public void onAuthenticationFinish(SdkCommonResponse result) {
            for (SdkDataResponse data : result.getSdkDataResponseList()) {
                challenge = "challenge".equals(data.getKey()) ? data.getValue() : challenge;
            }
            calls.add("onAuthenticationFinish: " + text(result));
        }
        @Override public void onAuthenticationStart() { calls.add("onAuthenticationStart"); }
        @Override public void onAuthenticationSucceeded(SdkCommonResponse result) { calls.add("onAuthenticationSucceeded: " + text(result)); }
        @Override public void onSuccess(SdkCommonResponse result) { calls.add("onSuccess: " + text(result)); }
        @Override public void onError(SdkCommonResponse result) { calls.add("onError: " + text(result)); }
        @Override public void removeFinger(SdkCommonResponse result) { calls.add("removeFinger: " + text(result)); }
        @Override public void putNewFinger(SdkCommonResponse result) { calls.add("putNewFinger: " + text(result)); }
        @Override public void putEnrolledFinger(SdkCommonResponse result) { calls.add("putEnrolledFinger: " + text(result)); }
    }
}
