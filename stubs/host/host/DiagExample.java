package host;

import android.content.Context;

import com.ta.android.diagtool.Diagtool;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/**
 * Example (README): Diagtool enabled for the stand-in diagnostics server; an SDK operation fails and its trace
 * is sent; the server answers OFF for a minute and the next failure is not sent.
 * The operation is recorded with Diagtool's own startStack/failStack, as the SDKs' DiagtoolReporter does.
 */
@RunWith(HostRunner.class)
public class DiagExample {

    @Test
    public void run() throws Exception {
        DiagServer server = DiagServer.start();
        Context context = RuntimeEnvironment.getApplication();
        Diagtool diagtool = Diagtool.getInstance(context);
        diagtool.enable(server.url("/diagtool"), "example", "HLTA");
        server.answer("OFF=1m");

        failCheckSdk(diagtool);
        System.out.println("Server received: " + server.received());
        System.out.println("Server answered OFF=1m; saved: "
                + context.getSharedPreferences("SHARED_PREFS_KEYS", Context.MODE_PRIVATE).getString("deactivation", ""));

        failCheckSdk(diagtool);
        System.out.println("After OFF, a second failure: server holds " + server.received().size() + " message(s)");
        System.out.println("Last stack kept on the device: " + diagtool.getLastStack("HLTA"));
    }

    /** checkSDK with a configuration file missing serverAddress, traced as Wrapper and ConfReader trace it. */
    private static void failCheckSdk(Diagtool diagtool) throws Exception {
        int check = diagtool.startStack("HLTA", "CHECK_SDK");
        int read = diagtool.startStack("_HLTA", "getConfigurationDataFromProperties");
        diagtool.failStack(read, "MISSING_SERVER_ADDRESS_PARAM_IN_FILE");
        diagtool.failStack(check, "11/MISSING_SERVER_ADDRESS");
    }
}
