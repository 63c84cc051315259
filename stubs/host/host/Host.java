package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.ixvilio.app.android.utils.EnvironmentProperties;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.URI;

import org.apache.cordova.CordovaActivity;
import org.apache.cordova.CordovaBridge;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.engine.SystemWebViewEngine;
import org.json.JSONArray;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The host setup shared by the tests, the start command and the examples: the stand-in servers on
 * localhost, the app launched as Android launches it, and the page's calls through Cordova's bridge.
 */
public final class Host {

    /** The bank's portal server and mobile site (the default environment's zipDownloadUrl/addressUrl). */
    public static PortalServer portal;

    /** The bank's WTA authentication server (the SDK configuration's serverAddress). */
    public static WtaServer wta;

    /** The diagnostics server Diagtool posts to once a caller enables it for diag.url(path). */
    public static DiagServer diag;

    /** The app store's site (its host name resolves to this machine: stubs/host/hosts). */
    public static StoreServer store;

    private static CordovaBridge bridge;
    private static String secret;
    private static int callbacks;

    private Host() {
    }

    /** Starts the stand-ins that are not running and gives them their default content. */
    public static synchronized void start() throws Exception {
        AndroidKeyStoreProvider.install();
        if (wta == null) {
            wta = WtaServer.start();
        }
        if (portal == null) {
            String site = EnvironmentProperties.addressUrl.getValue(EnvironmentProperties.getDefaultEnvironment());
            portal = new PortalServer(URI.create(site), null);
        }
        portal.folder = new File("stubs/host/portal");
        diag = DiagServer.start();
        if (store == null) {
            store = new StoreServer();
        }
        store.versions.put(RuntimeEnvironment.getApplication().getPackageName(), "1.0");
    }

    /** Stops the portal server: the bank is unreachable until the next start(). */
    public static synchronized void stopPortal() {
        portal.stop();
        portal = null;
    }

    /**
     * Opens the app from the launcher: the manifest's launcher activity, the main looper driven until it
     * hands over, then the activity it starts, whose web view is told that its page has loaded.
     * @return the activity shown
     */
    public static Activity launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Activity splash = open(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
        for (long end = System.currentTimeMillis() + 120_000; !splash.isFinishing() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        Intent next = shadowOf(splash).getNextStartedActivity();
        if (next == null) {
            return splash;
        }
        Activity shown = open(next);
        WebView view = webView(shown);
        if (view != null) {
            String url = shadowOf(view).getLastLoadedUrl();
            view.getWebViewClient().onPageStarted(view, url, null);
            view.getWebViewClient().onPageFinished(view, url);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return shown;
    }

    private static Activity open(Intent intent) throws Exception {
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                .setup().get();
    }

    /** @return the URL the activity's web view loaded, null without one */
    public static String loadedUrl(Activity activity) throws Exception {
        WebView view = webView(activity);
        return view == null ? null : shadowOf(view).getLastLoadedUrl();
    }

    /** @return the activity's web view, null without one */
    public static WebView webView(Activity activity) throws Exception {
        CordovaWebView appView = appView(activity);
        return appView == null ? null : (WebView) appView.getEngine().getView();
    }

    private static CordovaWebView appView(Activity activity) throws Exception {
        return activity instanceof CordovaActivity ? (CordovaWebView) field(CordovaActivity.class, "appView", activity) : null;
    }

    /**
     * The page's cordova.exec(service, action, args), as cordova.js sends it through Cordova's bridge
     * (its prompt protocol, polling mode), until the page has received the answer to it.
     * @return the bridge's messages as the page receives them
     */
    public static synchronized String exec(Activity activity, String service, String action, String args) throws Exception {
        String origin = loadedUrl(activity);
        try {
            appView(activity).getPluginManager().getPlugin(service);
        } catch (RuntimeException e) {
            return "(no answer: Cordova could not create the plug-in: " + e + ")";
        }
        CordovaBridge current = (CordovaBridge) field(SystemWebViewEngine.class, "bridge", appView(activity).getEngine());
        if (current != bridge) {
            bridge = current;
            secret = bridge.promptOnJsPrompt(origin, "", "gap_init:0");
        }
        String callbackId = service + ++callbacks;
        String received = bridge.promptOnJsPrompt(origin, args,
                "gap:" + new JSONArray().put(Integer.parseInt(secret)).put(service).put(action).put(callbackId));
        for (long end = System.currentTimeMillis() + 90_000; !received.contains(" " + callbackId + " ")
                && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            received += bridge.promptOnJsPrompt(origin, "", "gap_poll:" + secret);
        }
        return received;
    }

    /** Stops the WTA server: it is unreachable until the next start(). */
    public static synchronized void stopWta() throws IOException {
        wta.stop();
        wta = null;
    }

    /**
     * The page's part in typing a PIN: the positions of its digits on the keyboard shown ("clavier", the digits
     * in position order), as "p-p-p-p".
     */
    public static String typed(String keyboard, String digits) {
        StringBuilder positions = new StringBuilder();
        for (char digit : digits.toCharArray()) {
            positions.append(positions.length() > 0 ? "-" : "").append(keyboard.indexOf(digit));
        }
        return positions.toString();
    }

    /** @return the message in what the page received (a string without its "s" type mark) */
    public static String message(String received) {
        return received.replaceFirst("(?s).*? [SF]\\d+ \\S+ s?", "");
    }

    private static Object field(Class<?> type, String name, Object target) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(target);
    }
}
