package host;

import android.content.Context;

import com.alremex.bfi.wta.high.Wrapper;
import com.alremex.bfi.wta.protocol.common.SdkCommonResponse;
import com.ta.android.diagtool.Diagtool;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/**
 * Example (README): Diagtool enabled for the stand-in diagnostics server; the WTA SDK's checkSDK fails (its
 * configuration file is not in the assets) and its trace is sent; the server answers OFF for a minute and the next
 * failure is not sent.
 */
@RunWith(HostRunner.class)
public class DiagExample {

    @Test
    public void run() throws Exception {
        DiagServer server = DiagServer.start();
        Context context = RuntimeEnvironment.getApplication();
        Wrapper wrapper = new Wrapper(context);
        Diagtool diagtool = Diagtool.getInstance();
        diagtool.enable(server.url("/diagtool"), "example", "HLTA");
        server.answer("OFF=1m");

        failCheckSdk(wrapper);
        System.out.println("Server received: " + server.received());
        System.out.println("Server answered OFF=1m; saved: "
                + context.getSharedPreferences("SHARED_PREFS_KEYS", Context.MODE_PRIVATE).getString("deactivation", ""));

        failCheckSdk(wrapper);
        System.out.println("After OFF, a second failure: server holds " + server.received().size() + " message(s)");
        System.out.println("Last stack kept on the device: " + diagtool.getLastStack("HLTA"));
    }

    /** checkSDK with a configuration file that is not in the assets. */
    private static void failCheckSdk(Wrapper wrapper) {
        SdkCommonResponse response = wrapper.checkSDK("absent.properties");
        System.out.println("checkSDK: " + response.getSdkReturnCode() + "/" + response.getSdkReturnLabel());
    }
}
