package com.ta.android.diagtool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import com.alremex.a.a.diag.DiagtoolReporter;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import com.sun.net.httpserver.HttpServer;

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

        DiagtoolReporter.endStack(DiagtoolReporter.startStack("CHECK_PIN", "HLTA"), true, "00/OK");
        assertEquals(before, received.size());

        int top = DiagtoolReporter.startStack("CHANGE_PIN", "HLTA");
        DiagtoolReporter.endStack(DiagtoolReporter.startStack("getProperties", "_HLTA"), false, "no serverAddress");
        DiagtoolReporter.endStack(top, false, "99/ERROR_TECHNICAL");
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

        server.answer("OFF=2s");
        fail("first");
        server.answer("ON");
        fail("while off");
        assertEquals(before + 1, received.size());

        Thread.sleep(2100);
        fail("expired");
        diagtool.disable(server.url("/off"));
        assertEquals(before + 2, received.size());
        assertTrue(received.get(before + 1).contains("[LLTA] deriveKey - expired"));
    }

    @Test
    public void everySubscribedUrlGetsTheStack() throws Exception {
        DiagServer server = DiagServer.start();
        AtomicInteger plain = new AtomicInteger();
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", x -> { plain.incrementAndGet(); x.sendResponseHeaders(200, 2); x.getResponseBody().write("{}".getBytes()); x.close(); });
        http.start();
        String[] urls = {"https://localhost:1/down", "http://localhost:" + http.getAddress().getPort() + "/plain", server.url("/up")};
        Diagtool diagtool = Diagtool.getInstance(RuntimeEnvironment.getApplication());
        for (String url : urls) {
            diagtool.enable(url, "test", "LLTA");
        }
        int before = server.received().size();
        fail("one down");
        for (String url : urls) {
            diagtool.disable(url);
        }
        http.stop(0);
        assertEquals(1, plain.get());
        assertEquals(before + 1, server.received().size());
    }

    @Test
    public void offAlsoStopsAStatUrl() throws Exception {
        DiagServer server = DiagServer.start();
        Diagtool diagtool = Diagtool.getInstance(RuntimeEnvironment.getApplication());
        diagtool.enable(server.url("/stat"), "test", "LLTA", DiagType.STAT);
        int before = server.received().size();
        server.answer("OFF=1m");
        fail("first");
        server.answer("ON");
        fail("while off");
        diagtool.disable(server.url("/stat"));
        assertEquals(before + 1, server.received().size());
    }

    private static void fail(String message) {
        DiagtoolReporter.endStack(DiagtoolReporter.startStack("deriveKey", "LLTA"), false, message);
    }
}
