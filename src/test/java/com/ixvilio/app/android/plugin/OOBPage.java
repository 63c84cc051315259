package com.ixvilio.app.android.plugin;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.ixvilio.app.android.service.HLTAManager;

import host.Host;

import java.lang.reflect.Field;

import org.json.JSONObject;

/** The portal page's part in the OOB tests: the plug-in's actions through Cordova's bridge, as Start runs them. */
final class OOBPage {

    static final String LOGIN = "[{\"login\":\"L\",\"activationCode\":\"48213975\"}]";
    static final String PIN = "2468";

    private final Activity page;

    OOBPage() throws Exception {
        // a new app process: the SDK manager of an earlier test (and its context) is gone
        Field manager = HLTAManager.class.getDeclaredField("instance");
        manager.setAccessible(true);
        manager.set(null, null);
        Host.start();
        page = Host.launch();
    }

    /** Enrols login L with its activation code and PIN. */
    OOBPage enrol() throws Exception {
        call("initEnrollment", "[]");
        call("validateActivationCode", LOGIN);
        call("defineTerminalName", "[{\"deviceName\":\"Pixel de Claire\"}]");
        String keyboard = call("getDynamicKeyboard", "[]").getJSONObject("data").getString("clavier");
        call("registerPin", "[{\"code\":\"" + Host.typed(keyboard, PIN) + "\"}]");
        call("finalizeEnrollment", "[]");
        return this;
    }

    /** @return the answer of an action that succeeds */
    JSONObject call(String action, String args) throws Exception {
        return answer(action, args, "success");
    }

    /** @return the answer of an action that fails */
    JSONObject error(String action, String args) throws Exception {
        return answer(action, args, "error");
    }

    private JSONObject answer(String action, String args, String status) throws Exception {
        JSONObject answer = new JSONObject(Host.message(Host.exec(page, "OOBCordovaPlugin", action, args)));
        assertEquals(action + ": " + answer, status, answer.getString("status"));
        return answer;
    }
}
