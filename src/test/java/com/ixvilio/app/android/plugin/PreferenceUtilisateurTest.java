package com.ixvilio.app.android.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.ixvilio.app.android.GlobalCash;
import com.ixvilio.app.android.myWebViewClient;
import com.ixvilio.app.android.utils.EnvironmentProperties;

import org.junit.Test;
import org.junit.runner.RunWith;

import host.Host;
import host.HostRunner;

@RunWith(HostRunner.class)
public class PreferenceUtilisateurTest {

    @Test
    public void theChosenEnvironmentGivesTheAddressAndTheNextStart() throws Exception {
        Host.start();
        Activity page = Host.launch();
        assertTrue(Host.webView(page).getWebViewClient() instanceof myWebViewClient);
        assertEquals(EnvironmentProperties.addressUrl.getValue("dev"),
                Host.message(Host.exec(page, "PreferenceUtilisateur", "recupereradresse", "[]")));

        assertEquals("n0", Host.message(Host.exec(page, "PreferenceUtilisateur", "modifierEnvironnement", "[\"recette\"]")));
        assertEquals("n1", Host.message(Host.exec(page, "PreferenceUtilisateur", "modifierEnvironnement", "[\"prod\"]")));
        assertEquals("ERROR", Host.message(Host.exec(page, "PreferenceUtilisateur", "recupereradresse", "[]")));

        Activity next = Host.launch();
        assertEquals(GlobalCash.class, next.getClass());
        assertFalse(Host.webView(next).getWebViewClient() instanceof myWebViewClient);
    }
}
