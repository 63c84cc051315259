package com.ta.android.diagtool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import host.DiagServer;
import host.HostRunner;

@RunWith(HostRunner.class)
public class DiagtoolTest {

    @Test
    public void onlyAFailedTopLevelTraceIsSentWithItsLines() throws Exception {
        DiagServer server = DiagServer.start();
        List<String> received = server.received();
        Diagtool diagtool = Diagtool.getInstance(RuntimeEnvironment.getApplication());
        diagtool.enable(server.url("/sent"), "test", "HLTA");
        int before = received.size();

        int ok = diagtool.startStack("HLTA", "CHECK_PIN");
        diagtool.successStack(ok, "00/OK");
        assertEquals(before, received.size());

        int top = diagtool.startStack("HLTA", "CHANGE_PIN");
        int inner = diagtool.startStack("_HLTA", "getProperties");
        diagtool.failStack(inner, "no serverAddress");
        diagtool.failStack(top, "99/ERROR_TECHNICAL");
        diagtool.disable(server.url("/sent"));

        assertEquals(before + 1, received.size());
        String message = received.get(before);
        assertTrue(message.contains("[HLTA] CHANGE_PIN - 99/ERROR_TECHNICAL"));
        assertTrue(message.contains("    [HLTA] getProperties - no serverAddress"));
    }

    @Test
    public void afterOffNothingIsSentUntilItExpires() throws Exception {
        DiagServer server = DiagServer.start();
        List<String> received = server.received();
        Diagtool diagtool = Diagtool.getInstance(RuntimeEnvironment.getApplication());
        diagtool.enable(server.url("/off"), "test", "LLTA");
        int before = received.size();

        server.answer("OFF=400ms");
        diagtool.failStack(diagtool.startStack("LLTA", "deriveKey"), "first");
        server.answer("ON");
        diagtool.failStack(diagtool.startStack("LLTA", "deriveKey"), "while off");
        assertEquals(before + 1, received.size());

        Thread.sleep(500);
        diagtool.failStack(diagtool.startStack("LLTA", "deriveKey"), "expired");
        diagtool.disable(server.url("/off"));
        assertEquals(before + 2, received.size());
        assertTrue(received.get(before + 1).contains("[LLTA] deriveKey - expired"));
    }
}
