package com.ixvilio.app.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.ixvilio.app.android.service.ApplicationService;
import com.ixvilio.app.android.service.VersionningService;
import com.ixvilio.app.android.utils.EnvironmentProperties;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowLog;

import host.Host;
import host.HostRunner;

@RunWith(HostRunner.class)
public class SplashScreenTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private static void portal(Path folder, String version, String page) throws Exception {
        Files.createDirectories(folder);
        Files.writeString(folder.resolve("version.json"), "{\"spiVersion\":\"" + version + "\",\"dicoVersion\":\"1\"}");
        Files.writeString(folder.resolve("index.html"), page);
    }

    private static String installedPage() throws Exception {
        return Files.readString(Paths.get(ApplicationService.getIndex()));
    }

    @Test
    public void firstStartInstallsTheBundledPortalAndANewerServerVersionComesAtTheNextStart() throws Exception {
        Host.start();
        Path served = temp.newFolder().toPath();
        Files.copy(Paths.get("stubs/host/portal/index.html"), served.resolve("index.html"));
        Files.copy(Paths.get("stubs/host/portal/version.json"), served.resolve("version.json"));
        Host.portal.folder = served.toFile();

        Activity shown = Host.launch();
        assertTrue(ShadowLog.getLogsForTag("SGW").stream().noneMatch(log -> log.msg.startsWith("SplashScreen")));
        assertEquals(GlobalCash.class, shown.getClass());
        assertEquals("file://" + ApplicationService.getIndex(), Host.loadedUrl(shown));
        assertEquals("1_1", ApplicationService.getStoredSpiVersion());
        assertTrue(installedPage().contains("<h1>Global Cash</h1>"));

        portal(served, "2", "portal 2");
        assertEquals(GlobalCash.class, Host.launch().getClass());
        assertEquals("2_1", ApplicationService.getStoredSpiVersion());
        assertEquals("portal 2", installedPage());
    }

    @Test
    public void downloadZipInstallsTheArchiveItWasAskedToStore() throws Exception {
        Host.start();
        Host.launch();
        Path served = temp.newFolder().toPath();
        portal(served, "4", "portal 4");
        Host.portal.folder = served.toFile();
        VersionningService.getInstance().downloadZip(EnvironmentProperties.addressUrl.getValue("dev") + "recupererApplication.do",
                "next.zip", temp.newFolder().getPath());
        assertEquals("portal 4", installedPage());
    }

    @Test
    public void serverUnreachableKeepsTheInstalledPortalAndTheAppStarts() throws Exception {
        Host.start();
        Host.stopPortal();
        ApplicationService.initializeInstance(org.robolectric.RuntimeEnvironment.getApplication());
        portal(new File(ApplicationService.getIndex()).getParentFile().toPath(), "3", "portal 3");

        Activity shown = Host.launch();
        assertEquals(GlobalCash.class, shown.getClass());
        assertEquals("3_1", ApplicationService.getStoredSpiVersion());
        assertEquals("portal 3", installedPage());
    }
}
