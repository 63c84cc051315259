package com.ixvilio.app.android.plugin;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.alremex.bfi.wta.high.Wrapper;
import com.ixvilio.app.android.service.ApplicationService;
import com.ixvilio.app.android.utils.EnvironmentProperties;

import host.Host;
import host.HostRunner;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

/** The enrolment job as the portal page runs it through the OOB plug-in, against the WTA server stand-in. */
@RunWith(HostRunner.class)
public class OOBEnrolmentTest {

    private static final String LOGIN = "[{\"login\":\"L\",\"activationCode\":\"48213975\"}]";

    private Activity page;

    @Before
    public void launch() throws Exception {
        Host.start();
        page = Host.launch();
    }

    @Test
    public void enrolsTheDeviceWithItsActivationCodeAndPin() throws Exception {
        call("initEnrollment", "[]");
        assertEquals("MOB_OOB_ENR_NOM_AVEC_PIN", call("validateActivationCode", LOGIN).getJSONObject("data").getString("message"));
        call("defineTerminalName", "[{\"deviceName\":\"Pixel de Claire\"}]");
        String keyboard = call("getDynamicKeyboard", "[]").getJSONObject("data").getString("clavier");
        call("registerPin", "[{\"code\":\"" + Host.typed(keyboard, "2468") + "\"}]");
        call("finalizeEnrollment", "[]");
        assertEquals("100", call("checkInstallSize", "[]").getJSONObject("data").getString("taille"));
        assertEquals("00", new Wrapper(ApplicationService.getContext()).checkSDK(EnvironmentProperties.currentHLTAConfigFile
                .getValue(ApplicationService.getEnvironment())).getSdkReturnCode());
    }

    @Test
    public void reportsAWrongActivationCodeAPinOffTheKeyboardAndAnUnreachableServer() throws Exception {
        call("initEnrollment", "[]");
        assertEquals("ENROLLMENT_STEP2_APPLY_TAP_KO",
                error("validateActivationCode", LOGIN.replace("48213975", "48213976")).getString("code"));
        call("validateActivationCode", LOGIN);
        assertEquals("04", error("registerPin", "[{\"code\":\"1-2-3-12\"}]").getString("sdkReturnCode"));
        Host.stopWta();
        assertEquals("91", error("initEnrollment", "[]").getString("sdkReturnCode"));
    }

    private JSONObject call(String action, String args) throws Exception {
        JSONObject answer = Host.answer(Host.exec(page, "OOBCordovaPlugin", action, args));
        assertEquals(action + ": " + answer, "success", answer.getString("status"));
        return answer;
    }

    private JSONObject error(String action, String args) throws Exception {
        JSONObject answer = Host.answer(Host.exec(page, "OOBCordovaPlugin", action, args));
        assertEquals(action + ": " + answer, "error", answer.getString("status"));
        return answer;
    }
}
