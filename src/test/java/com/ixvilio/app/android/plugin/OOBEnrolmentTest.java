package com.ixvilio.app.android.plugin;

import static org.junit.Assert.assertEquals;

import com.alremex.bfi.wta.high.Wrapper;
import com.ixvilio.app.android.service.ApplicationService;
import com.ixvilio.app.android.utils.EnvironmentProperties;

import host.Host;
import host.HostRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

/** The enrolment job as the portal page runs it through the OOB plug-in, against the WTA server stand-in. */
@RunWith(HostRunner.class)
public class OOBEnrolmentTest {

    @Test
    public void enrolsTheDeviceWithItsActivationCodeAndPin() throws Exception {
        OOBPage page = new OOBPage();
        assertEquals("10", checkSDK());
        page.call("initEnrollment", "[]");
        assertEquals("MOB_OOB_ENR_NOM_AVEC_PIN",
                page.call("validateActivationCode", OOBPage.LOGIN).getJSONObject("data").getString("message"));
        page.call("defineTerminalName", "[{\"deviceName\":\"Pixel de Claire\"}]");
        String keyboard = page.call("getDynamicKeyboard", "[]").getJSONObject("data").getString("clavier");
        page.call("registerPin", "[{\"code\":\"" + Host.typed(keyboard, OOBPage.PIN) + "\"}]");
        page.call("finalizeEnrollment", "[]");
        assertEquals("100", page.call("checkInstallSize", "[]").getJSONObject("data").getString("taille"));
        assertEquals("00", checkSDK());
    }

    @Test
    public void reportsAWrongActivationCodeAPinOffTheKeyboardAndAnUnreachableServer() throws Exception {
        OOBPage page = new OOBPage();
        page.call("initEnrollment", "[]");
        assertEquals("ENROLLMENT_STEP2_APPLY_TAP_KO",
                page.error("validateActivationCode", OOBPage.LOGIN.replace("48213975", "48213976")).getString("code"));
        page.call("validateActivationCode", OOBPage.LOGIN);
        assertEquals("04", page.error("registerPin", "[{\"code\":\"1-2-3-12\"}]").getString("sdkReturnCode"));
        Host.stopWta();
        assertEquals("91", page.error("initEnrollment", "[]").getString("sdkReturnCode"));
    }

    /** @return the code checkSDK gives to a new start of the SDK */
    static String checkSDK() {
        return new Wrapper(ApplicationService.getContext()).checkSDK(EnvironmentProperties.currentHLTAConfigFile
                .getValue(ApplicationService.getEnvironment())).getSdkReturnCode();
    }
}
