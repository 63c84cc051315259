package com.ta.android.detection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Build;
import android.util.Base64;


import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ta.android.fido.crypto.AesCrypto;
import com.ta.android.script.ScriptResultBuilder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import host.HostRunner;

@RunWith(HostRunner.class)
public class ScriptEngineTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final ScriptEngine engine = new ScriptEngine(context);

    // Build.MODEL, the package name, and its length through a variable
    private static final String SCRIPT = "{\"script\":{\"lines\":[],\"res\":["
            + "{\"clzName\":\"android.os.Build\",\"fieldName\":\"MODEL\",\"storeResult\":true},"
            + "{\"thisName\":\"context\",\"methodName\":\"getPackageName\",\"varName\":\"p\",\"storeResult\":true},"
            + "{\"clzName\":\"java.lang.String\",\"methodName\":\"valueOf\",\"args\":[\"p\"],"
            + "\"args_type\":[\"java.lang.Object\"],\"varName\":\"q\"},"
            + "{\"thisName\":\"q\",\"methodName\":\"substring\",\"args\":[\"4\"],\"args_type\":[\"int\"],"
            + "\"storeResult\":true}]}}";

    @Test
    public void levelOneReportListsEachDetectorAndIsSigned() {
        List<String> report = engine.getDetectionReport();
        Map<String, String> values = new HashMap<>();
        for (int i = 0; i < report.size(); i += 2) {
            values.put(report.get(i), report.get(i + 1));
        }
        for (DetectorType detector : DetectorType.values()) {
            assertNotNull(detector.getLabel(), values.get(detector.getLabel()));
        }
        assertEquals(DetectorType.values().length + 3, values.size());
        assertEquals("ON", values.get("ScreenOffDetector"));
        assertEquals(Build.DEVICE, values.get("DeviceNameDetector"));
        assertNotNull(values.get("SIGNED_OBJECT_SIGNATURE"));
    }

    @Test
    public void encryptedLevelTwoScriptRunsAndSignsItsResultWithTheSeed() {
        byte[] encrypted = new AesCrypto().encrypt(SCRIPT.getBytes(), engine.getKey());
        ScriptResultBuilder result = engine.runScript(Base64.encodeToString(encrypted, Base64.NO_WRAP), "seed-1");

        assertTrue(result.isFinished());
        JsonObject items = JsonParser.parseString(result.buildResultJson()).getAsJsonObject().getAsJsonObject("items");
        String lines = JsonParser.parseString(items.get("ClientMessageScript").getAsString())
                .getAsJsonObject().get("lines").toString();
        String pkg = context.getPackageName();
        assertEquals("[\"" + Build.MODEL + "\",\"" + pkg + "\",\"" + pkg.substring(4) + "\"]", lines);
        assertEquals(AesCrypto.hmacSha1Base64(lines.getBytes(), "seed-1".getBytes()),
                items.get("ClientMessageResponse").getAsString());
    }

    @Test
    public void malformedScriptsFailCleanly() {
        assertTrue(engine.runPlainScript(SCRIPT).isFinished());
        assertFalse(engine.runPlainScript("{\"script\":").isFinished());
        assertFalse(engine.runPlainScript("{\"seed\":\"1\"}").isFinished());
        assertFalse(engine.runPlainScript(SCRIPT.replace("getPackageName", "noSuchMethod")).isFinished());
        assertFalse(engine.runScript(Base64.encodeToString(SCRIPT.getBytes(), Base64.NO_WRAP), "1").isFinished());
    }
}
