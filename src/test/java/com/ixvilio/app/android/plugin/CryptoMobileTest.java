package com.ixvilio.app.android.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;

import host.Host;
import host.HostRunner;

@RunWith(HostRunner.class)
public class CryptoMobileTest {

    @Test
    public void encryptedValuesComeBackAndOthersAreRefused() throws Exception {
        Host.start();
        Activity page = Host.launch();
        String values = "[\"FR76 3000 6000 0112\",{\"solde\":1200.5}]";
        String encrypted = Host.message(Host.exec(page, "CryptoMobile", "encrypt", values));
        assertFalse(encrypted.contains("FR76"));

        assertEquals("[" + values + "]", Host.message(Host.exec(page, "CryptoMobile", "decrypt", "[[\"" + encrypted + "\"]]")));
        assertTrue(Host.exec(page, "CryptoMobile", "decrypt", "[[\"RlI3Ng==\"]]").contains(" F09 "));
    }
}
