/*
 * Checks SuggestionSender against a local HTTP server that records each request body and answers
 * 204 with no content. A system property points the sender's URL at that server. The sender's
 * static in-flight flag and last-send time outlive a single test, so they are reset by reflection
 * before each one. The hold latch lets a test keep a request unanswered, and stop() releases it.
 * The tests cover blank input, cutting long text, and the cooldown both by time and by a send
 * still in flight.
 */
package com.example.inventorypresets.ui;

import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class SuggestionSenderTest {
    final BlockingQueue<String> bodies = new LinkedBlockingQueue<>();
    /**
     * Starting at zero means requests are answered at once. A test replaces the latch with a count
     * of 1 to hold its request open, and volatile lets the server threads see the new latch.
     */
    volatile CountDownLatch hold = new CountDownLatch(0);
    HttpServer server;

    @BeforeEach
    void start() throws Exception {
        // Port 0 lets the system pick a free port, which is then read back for the URL.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // A pooled executor lets a held request wait without stopping the server from taking
        // others.
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", ex -> {
            bodies.add(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            try {
                // Waits at most 10 seconds, so a test that never releases the hold still ends.
                hold.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException ignored) {
            }
            // A length of -1 sends the 204 with no body.
            ex.sendResponseHeaders(204, -1);
            ex.close();
        });
        server.start();
        System.setProperty("inventory-presets.suggestion-url", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
        set("inFlight", false); // the session state is static: each test starts without a send
        // A last send time of 0 lies long before now, so the time-based cooldown does not apply.
        setLastSend(0L);
    }

    @AfterEach
    void stop() {
        // Releasing the hold first lets a still-open request finish before the server stops.
        hold.countDown();
        server.stop(0);
    }

    static void set(String field, Object value) throws Exception {
        Field f = SuggestionSender.class.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, value);
    }

    static void setLastSend(long at) throws Exception {
        set("lastSendAt", at);
    }

    static void awaitAnswered() throws Exception {
        Field f = SuggestionSender.class.getDeclaredField("inFlight");
        f.setAccessible(true);
        // Polls every 50 ms for up to 100 tries, about 5 seconds in all.
        for (int i = 0; i < 100 && f.getBoolean(null); i++) {
            Thread.sleep(50);
        }
        assertFalse(f.getBoolean(null), "the answer ends the in-flight state");
    }

    JsonObject received() throws InterruptedException {
        String body = bodies.poll(5, TimeUnit.SECONDS);
        assertNotNull(body, "nothing posted");
        return JsonParser.parseString(body).getAsJsonObject();
    }

    void nothingPosted() throws InterruptedException {
        // Waits 400 ms, and any body arriving in that time fails the test.
        assertNull(bodies.poll(400, TimeUnit.MILLISECONDS));
    }

    @Test
    void blankTextIsIgnoredWithoutStartingTheCooldown() throws Exception {
        // Null and whitespace-only text post nothing and leave the cooldown off.
        SuggestionSender.sendAsync(null);
        SuggestionSender.sendAsync(" \n\t ");
        nothingPosted();
        assertFalse(SuggestionSender.isCoolingDown());
    }

    @Test
    void longTextIsCutTo1900Characters() throws Exception {
        // The surrounding spaces must not count toward the limit, and the body also carries the
        // app name.
        SuggestionSender.sendAsync("  " + "x".repeat(2500) + "  ");
        JsonObject body = received();
        assertEquals("inventory-presets", body.get("app").getAsString());
        assertTrue(body.get("text").getAsString().matches("x{1900}"), "trimmed, then cut to 1900");
    }

    @Test
    void aSecondSendInsideTheMinuteIsDropped() throws Exception {
        SuggestionSender.sendAsync("first");
        assertEquals("first", received().get("text").getAsString());
        // Waiting for the answer clears the in-flight flag, so only the time since the first send
        // can drop the second one.
        awaitAnswered();
        SuggestionSender.sendAsync("second");
        nothingPosted();
        assertTrue(SuggestionSender.isCoolingDown());
    }

    @Test
    void aSendInFlightBlocksTheNextEvenAfterTheMinute() throws Exception {
        hold = new CountDownLatch(1);
        SuggestionSender.sendAsync("first");
        assertEquals("first", received().get("text").getAsString());
        // Clearing the last send time while the first request is held leaves the in-flight flag as
        // the only cause of the cooldown.
        setLastSend(0L);
        assertTrue(SuggestionSender.isCoolingDown());
        SuggestionSender.sendAsync("second");
        nothingPosted();
        hold.countDown();
        awaitAnswered();
        // Once the answer arrives, with the time already cleared, the cooldown ends and the third
        // send goes out.
        assertFalse(SuggestionSender.isCoolingDown());
        SuggestionSender.sendAsync("third");
        assertEquals("third", received().get("text").getAsString());
    }
}
