package com.ixvilio.app.android.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Build;
import android.util.Base64;

import com.ixvilio.app.android.service.ApplicationService;
import com.ixvilio.app.android.utils.EnvironmentProperties;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowSystemClock;

import host.Host;
import host.HostRunner;

@RunWith(HostRunner.class)
public class AppelSiteMobileTest {

    private static final String SITE = EnvironmentProperties.addressUrl.getValue("dev");

    private Activity page;

    @Before
    public void openTheApp() throws Exception {
        Host.start();
        page = Host.launch();
    }

    /** appelerJSON's answer as the page reads it: the site's JSON is its "data". */
    private JSONObject site(String call) throws Exception {
        JSONObject answer = new JSONObject(Host.message(Host.exec(page, "AppelSiteMobile", "appelerJSON", call)));
        return new JSONObject(answer.getString("data"));
    }

    private static String get(String path, String cache) {
        return "[{\"url\":\"" + SITE + path + "\",\"dataType\":\"json\",\"type\":\"GET\",\"data\":{}}" + cache + "]";
    }

    @Test
    public void appelerJsonPostsTheFormWithTheCookiesTheSiteSet() throws Exception {
        JSONObject first = site(get("mobile/comptes.do", ""));
        JSONObject post = site("[{\"url\":\"" + SITE + "mobile/virement.do\",\"dataType\":\"json\",\"type\":\"POST\","
                + "\"data\":{\"montant\":\"100\",\"comptes\":[\"A\",null]},\"userAgent\":\"portal\"}]");
        assertEquals("POST", post.getString("method"));
        assertEquals("100", post.getJSONObject("parameters").getString("montant"));
        assertEquals("[A, ]", post.getJSONObject("parameters").getString("comptes"));
        assertEquals("portal", post.getString("userAgent"));
        assertEquals(String.valueOf(first.getInt("served")), post.getJSONObject("cookies").getString("visit"));
        assertEquals(String.valueOf(post.getInt("served")), ApplicationService.getInstance().getCookies().get("visit"));
    }

    @Test
    public void cachedAnswersLastTheTimeThePageAskedAndLogoutClearsThem() throws Exception {
        String cached = get("mobile/comptes.do", ",{\"cacheKey\":\"comptes\",\"cache\":60}");
        int served = site(cached).getInt("served");
        assertEquals(served, site(cached).getInt("served"));
        ShadowSystemClock.advanceBy(Duration.ofSeconds(61));
        int again = site(cached).getInt("served");
        assertTrue(again > served);
        assertEquals(again, site(get("mobile/comptes.do", ",{\"cacheKey\":\"comptes\",\"cache\":{\"expires\":60}}")).getInt("served"));

        site(get("mobile/logout.do", ""));
        assertTrue(site(cached).getInt("served") > again);
    }

    @Test
    public void recupererImageAnswersTheImageInBase64() throws Exception {
        String image = Host.message(Host.exec(page, "AppelSiteMobile", "recupererImage", "[{\"url\":\"" + SITE + "images/logo.png\"}]"));
        assertEquals(Base64.encodeToString(Files.readAllBytes(Paths.get("stubs/host/images/logo.png")), Base64.DEFAULT), image);
    }

    @Test
    public void versionsOfTheAppOfAndroidAndOfTheStore() throws Exception {
        JSONObject versions = new JSONObject(Host.message(Host.exec(page, "AppelSiteMobile", "getVersionApplication", "[]")))
                .getJSONObject("data");
        assertEquals("1.0", versions.getString("appVersion"));
        assertEquals(Build.VERSION.RELEASE, versions.getString("osVersion"));

        Host.store.versions.put(page.getPackageName(), "1.1");
        JSONObject store = new JSONObject(Host.message(Host.exec(page, "AppelSiteMobile", "newVersionAvailableOnStore", "[]")));
        assertTrue(store.getJSONObject("data").getBoolean("newVersionAvailable"));
        Host.store.versions.put(page.getPackageName(), "1.0.1");
        store = new JSONObject(Host.message(Host.exec(page, "AppelSiteMobile", "newVersionAvailableOnStore", "[]")));
        assertTrue(store.getJSONObject("data").getBoolean("newVersionAvailable"));
    }
}
