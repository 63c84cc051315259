// Stand-in for Firebase Cloud Messaging's delivery to the device: messages and new tokens reach the app's messaging service.
package host;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.google.firebase.messaging.FirebaseMessagingService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Delivers to the service the manifest declares for MESSAGING_EVENT, as FCM does on a device. */
public final class Fcm {

    private Fcm() {
    }

    /** A data message {"message": text}. */
    public static void push(String text) throws Exception {
        deliver(new Intent("com.google.firebase.MESSAGING_EVENT").putExtra("message", text));
    }

    /** A new registration token of the app. */
    public static void newToken(String token) throws Exception {
        deliver(new Intent(FirebaseMessagingService.NEW_TOKEN).putExtra("token", token));
    }

    private static void deliver(Intent intent) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ResolveInfo service = context.getPackageManager().resolveService(
                new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(context.getPackageName()), 0);
        Robolectric.buildService(Class.forName(service.serviceInfo.name).asSubclass(FirebaseMessagingService.class),
                intent.setClassName(context, service.serviceInfo.name)).create().startCommand(0, 1).destroy();
    }
}
