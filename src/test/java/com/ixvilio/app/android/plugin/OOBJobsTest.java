package com.ixvilio.app.android.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.preference.PreferenceManager;

import com.ixvilio.app.android.R;
import com.ixvilio.app.android.service.ApplicationService;

import host.Fcm;
import host.Host;
import host.HostRunner;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;

/** The OOB plug-in's jobs on an enrolled device, as the portal page runs them, against the WTA server stand-in. */
@RunWith(HostRunner.class)
public class OOBJobsTest {

    private static final String DETAIL = "[{\"transactionId\":\"%s\",\"oobType\":\"%s\"}]";

    @Test
    public void validatesAndRefusesThePendingTransactions() throws Exception {
        OOBPage page = new OOBPage().enrol();
        assertEquals(3, transactions(page, "pendingTransactions").length());
        JSONObject detail = page.call("detailTransaction", String.format(DETAIL, "TRS-1001", "OOBA")).getJSONObject("data");
        assertTrue(detail.getString("acceptanceHTML").contains("1 250,00 EUR"));
        assertEquals("SERVER_ATOS_AUTHENTICATION_PIN_KO", page.error("validateTransaction", pin(detail, "1111")).getString("code"));
        page.call("validateTransaction", pin(detail, OOBPage.PIN));
        page.call("detailTransaction", String.format(DETAIL, "TRS-1002", "OOBA"));
        page.call("refuseTransaction", "[]");
        page.error("detailTransaction", String.format(DETAIL, "TRS-1001", "OOBA"));
        JSONArray finished = transactions(page, "finishedTransactions");
        assertEquals("VALIDATED", finished.getJSONObject(0).getString("transactionStatus"));
        assertEquals("REFUSED", finished.getJSONObject(1).getString("transactionStatus"));
    }

    @Test
    public void changesThePinAfterCheckingTheCurrentOne() throws Exception {
        OOBPage page = new OOBPage().enrol();
        JSONObject keyboard = page.call("initChangePin", "[]").getJSONObject("data");
        assertEquals("SERVER_ATOS_PIN_KO", page.error("checkCurrentPin", pin(keyboard, "1111")).getString("code"));
        keyboard = page.call("initChangePin", "[]").getJSONObject("data");
        keyboard = page.call("checkCurrentPin", pin(keyboard, OOBPage.PIN)).getJSONObject("data");
        page.call("changePin", pin(keyboard, "1357").replace("pin", "newPin"));
        JSONObject detail = page.call("detailTransaction", String.format(DETAIL, "TRS-1001", "OOBA")).getJSONObject("data");
        page.error("validateTransaction", pin(detail, OOBPage.PIN));
        page.call("validateTransaction", pin(detail, "1357"));
    }

    @Test
    public void showsPushMessagesAndSendsTheNewTokenAndTheReadInformation() throws Exception {
        OOBPage page = new OOBPage().enrol();
        Fcm.push("Une opération attend votre validation");
        Notification shown = shadowOf((NotificationManager) ApplicationService.getContext()
                .getSystemService(NotificationManager.class)).getAllNotifications().get(0);
        assertEquals("Une opération attend votre validation", shadowOf(shown).getContentText());
        assertEquals(ApplicationService.getContext().getString(R.string.channel_id), shown.getChannelId());
        assertTrue(page.call("hasNotifications", "[]").getJSONObject("data").getBoolean("hasNotifications"));
        Fcm.newToken("fcm-token-2");
        assertEquals("fcm-token-2", PreferenceManager.getDefaultSharedPreferences(ApplicationService.getContext())
                .getString("registrationID", null));
        assertEquals("fcm-token-2", Host.wta.pushId(seaId(page)));
        page.call("detailTransaction", String.format(DETAIL, "TRS-1003", "OOBMI"));
        page.call("validateOOBMI", "[]");
        page.error("validateOOBMI", "[]");
    }

    @Test
    public void namesTheTerminalAndListsTheProfiles() throws Exception {
        OOBPage page = new OOBPage().enrol();
        JSONObject info = page.call("getInfoBeforeOOBA", "[{\"getTerminalName\":true}]").getJSONObject("data");
        assertEquals("Pixel de Claire", info.getString("terminalName"));
        page.call("changeTerminalName", "[{\"terminalName\":\"Tablette\"}]");
        assertEquals("Tablette", page.call("getInfoBeforeOOBA", "[{\"getTerminalName\":true}]")
                .getJSONObject("data").getString("terminalName"));
        JSONObject profile = page.call("getProfiles", "[]").getJSONObject("data").getJSONArray("seaProfilList").getJSONObject(0);
        assertEquals("Claire", profile.getString("endUserName"));
        assertEquals("3", profile.getString("nbPendingTrs"));
        assertEquals(0, profile.getJSONArray("seaMetaContextList").length());
    }

    @Test
    public void uninstallsTheProfile() throws Exception {
        OOBPage page = new OOBPage().enrol();
        page.call("uninstallSSE", "[]");
        assertEquals("10", OOBEnrolmentTest.checkSDK());
    }

    private static JSONArray transactions(OOBPage page, String action) throws Exception {
        return page.call(action, "[]").getJSONObject("data").getJSONArray("seaTransactionList");
    }

    /** The page's {"pin"} argument: the PIN typed on the keyboard it shows ("clavier"). */
    private static String pin(JSONObject keyboard, String digits) throws Exception {
        return "[{\"pin\":\"" + Host.typed(keyboard.getString("clavier"), digits) + "\"}]";
    }

    private static String seaId(OOBPage page) throws Exception {
        return page.call("getInfoBeforeOOBA", "[{}]").getJSONObject("data").getString("seaID");
    }
}
