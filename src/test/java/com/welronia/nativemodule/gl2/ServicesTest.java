/*
 * Covers what JNIActivity does outside the game loop: Flurry and GameAnalytics logging, HTTP
 * requests and the user id request against a local server, and the RSS feed read on resume.
 * GameServer listens on a free port, and closedServer gives a port with nothing listening so
 * failure paths can be reached. Tests that wait on background threads use await().
 */
package com.welronia.nativemodule.gl2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.flurry.android.FlurryAgent;
import com.gameanalytics.sdk.GameAnalytics;
import com.sun.net.httpserver.HttpServer;
import com.welronia.nativemodule.gl2.http.HTTPRequest;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.GameServer;

public class ServicesTest extends GameTestBase {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private HttpServer server;

    @After
    public void stopServer() {
        // Only tests that called startServer have a server. stop(0) shuts it down without waiting
        // for open exchanges.
        if (server != null) server.stop(0);
    }

    private String startServer() throws IOException {
        // Port 0 lets the system choose a free port, which is then read back from the bound
        // address.
        server = GameServer.start(0);
        return "http://localhost:" + server.getAddress().getPort() + "/";
    }

    private static String closedServer() throws IOException {
        // The socket closes when the block ends, so the URL names a port nothing listens on,
        // unless something else binds it in the meantime.
        try (ServerSocket socket = new ServerSocket(0)) {
            return "http://localhost:" + socket.getLocalPort() + "/";
        }
    }

    @Test
    public void flurryKeepsTheSessionAndEvents() {
        launch();
        // The session is the empty string while the activity lives and null after destroy.
        assertEquals("", FlurryAgent.session);
        // Parameters come as key:::value::: pairs. Judging by the expected strings, a second
        // argument of 1 marks the event as timed and a first argument of 1 ends the named event.
        JNIActivity.LogFlurryEvent(0, 1, "level", "k1:::v1:::k2:::v2:::");
        JNIActivity.LogFlurryEvent(0, 0, "shop", "");
        JNIActivity.LogFlurryEvent(1, 0, "level", "k1:::v1:::");
        controller.pause().stop().destroy();
        assertEquals(Arrays.asList("level {k1=v1, k2=v2} timed", "shop {}", "end level"), FlurryAgent.events);
        assertNull(FlurryAgent.session);
    }

    @Test
    public void gameAnalyticsEventsAreMapped() {
        launch();
        JNIActivity.LogGADesignEvent("tap");
        JNIActivity.LogGADesignEvent("tap", 2.5f);
        JNIActivity.LogGAProgressionEvent(2, "w1");
        JNIActivity.LogGAProgressionEvent(3, "w1", "l2");
        JNIActivity.LogGAProgressionEvent(1, "w1", "l2", "l3");
        JNIActivity.LogGAProgressionEvent(9, "w1", "l2", "l3", 40);
        JNIActivity.LogGAResourceEvent(2, "coin", 5, "IAP", "pack");
        JNIActivity.LogGAResourceEvent(1, "coin", 5, "reward", "daily");
        // No event is expected for this gem call; the list below holds only two resource entries.
        JNIActivity.LogGAResourceEvent(2, "gem", 5, "IAP", "pack");
        // Here status 1 gives Start, 2 Complete, 3 Fail and 9 Start. Missing levels appear as a
        // single space. Flow type 2 is Sink and 1 is Source.
        assertEquals(Arrays.asList("design|tap", "design|tap|2.5",
                "progression|GAProgressionStatusComplete|w1| | ",
                "progression|GAProgressionStatusFail|w1|l2| ",
                "progression|GAProgressionStatusStart|w1|l2|l3",
                "progression|GAProgressionStatusStart|w1|l2|l3|40.0",
                "resource|GAResourceFlowTypeSink|coin|5.0|IAP|pack",
                "resource|GAResourceFlowTypeSource|coin|5.0|reward|daily"), GameAnalytics.events);
    }

    @Test
    public void httpRequestsGoToTheServer() throws IOException {
        JNIActivity jni = launch();
        List<Runnable> queued = new ArrayList<>();
        // Async tasks are collected instead of run, so the request state can be read before any
        // network work happens.
        ShadowPausedAsyncTask.overrideExecutor(queued::add);
        jni.config.SERVER_URL = startServer();
        int id = JNIActivity.HTTPSubmitRequest("save", "score=3".getBytes(StandardCharsets.UTF_8));
        assertEquals(JNILib.HTTPHANDLER_NOTREADY, JNIActivity.HTTPGetResponseStateForID(id));
        assertNull(JNIActivity.HTTPGetResponseDataForID(id));
        jni.config.SERVER_URL = closedServer();
        // The address is taken when a request is submitted: this one targets the closed port while
        // the first still reaches the server.
        int failing = JNIActivity.HTTPSubmitRequest("save", null);
        // Running the queued tasks on the test thread makes both requests finish before the
        // checks.
        for (Runnable r : queued) r.run();
        assertEquals(JNILib.HTTPHANDLER_SUCCESS, JNIActivity.HTTPGetResponseStateForID(id));
        assertArrayEquals("score=3".getBytes(StandardCharsets.UTF_8), JNIActivity.HTTPGetResponseDataForID(id));
        assertEquals(JNILib.HTTPHANDLER_FAILURE, JNIActivity.HTTPGetResponseStateForID(failing));
        // An id that was never handed out reads as failure.
        assertEquals(JNILib.HTTPHANDLER_FAILURE, JNIActivity.HTTPGetResponseStateForID(99));
    }

    @Test
    public void userIdComesFromTheServer() throws Exception {
        JNIActivity jni = create();
        // The URL is set between create() and start() because starting the activity already makes
        // the first user id request.
        jni.config.SERVER_URL = startServer();
        start();
        await(() -> calls("requestUserIdFinished").size() == 1);
        HTTPRequest.executeGetUserId();
        await(() -> calls("requestUserIdFinished").size() == 2);
        jni.config.SERVER_URL = closedServer();
        HTTPRequest.executeGetUserId();
        await(() -> calls("requestUserIdFinished").size() == 3);
        List<String> answers = calls("requestUserIdFinished");
        // A success is a 36-character id of hex digits and dashes followed by an empty second
        // field. The repeated request returns the same id. The failed request has an empty id and
        // a non-empty second field.
        assertTrue(answers.get(0), answers.get(0).matches("requestUserIdFinished [0-9a-f-]{36} "));
        assertEquals(answers.get(0), answers.get(1));
        assertTrue(answers.get(2), answers.get(2).matches("requestUserIdFinished  .+"));
    }

    @Test
    public void newsFeedIsReadOnResume() throws Exception {
        JNIActivity jni = launch();
        assertEquals(0, JNIActivity.GetRssContent().length);
        File feed = temp.newFile("feed.xml");
        Files.write(feed.toPath(), ("<rss><channel><title>News</title><item><title>One</title><link>http://a/1</link>"
                + "<description>First</description></item><item><title>Two</title><link>http://a/2</link>"
                + "<description>Second</description></item></channel></rss>").getBytes(StandardCharsets.UTF_8));
        // A file URI works as the feed address, so no server is needed.
        jni.config.RSS_URL = feed.toURI().toString();
        // The feed is read on resume, so pausing and resuming picks up the new address.
        controller.pause().resume();
        await(() -> JNIActivity.GetRssContent().length > 0);
        // Items flatten to title, link and description in feed order; the channel's own title is
        // left out.
        assertEquals(Arrays.asList("One", "http://a/1", "First", "Two", "http://a/2", "Second"), Arrays.asList(JNIActivity.GetRssContent()));
    }
}
