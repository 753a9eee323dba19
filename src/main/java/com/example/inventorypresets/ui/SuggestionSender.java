package com.example.inventorypresets.ui;

import com.example.inventorypresets.InventoryPresets;
import com.google.gson.JsonObject;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

/**
 * Sends player suggestions to a relay endpoint.
 *
 * <p>The request path is minimal: validate the text, build a small JSON body
 * with an app identifier + message, and POST it. The response is only logged.
 *
 * <p>Every suggestion is tagged with {@link #APP_KEY}.
 *
 * <p>Cooldown is 1 minute per session, set by {@link #SEND_THROTTLE_MS}.
 */
public final class SuggestionSender {

    private SuggestionSender() {}

    // Default relay endpoint; the system property inventory-presets.suggestion-url overrides it.
    private static final String WEBHOOK_URL =
            "https://suggestions.relay.example";

    /** App identifier sent with every suggestion. */
    private static final String APP_KEY = "inventory-presets";

    // Session-only throttle.
    private static final long SEND_THROTTLE_MS = 60_000L;

    /**
     * Longer text is cut to this many characters before sending.
     */
    private static final int MAX_LEN = 1900;

    /**
     * Both fields are volatile because the HTTP completion callback clears inFlight off the UI
     * thread, while the UI thread reads both fields.
     */
    private static volatile long lastSendAt = 0L;
    private static volatile boolean inFlight = false;

    /** True if a send is currently blocked by the cooldown. UI uses this to
     *  play a different "denied" sound on the Submit button. */
    public static boolean isCoolingDown() {
        // Before the first send lastSendAt is 0, so the difference is huge and this is false.
        // After a send at time T it is true until T + 60000 ms, or while the request is still
        // pending.
        return inFlight || (System.currentTimeMillis() - lastSendAt) < SEND_THROTTLE_MS;
    }

    /** Fire-and-forget. Early-returns on invalid/throttled input. */
    public static void sendAsync(String rawText) {
        if (rawText == null) return;
        String text = rawText.trim();
        if (text.isEmpty()) return;
        if (text.length() > MAX_LEN) text = text.substring(0, MAX_LEN);

        long now = System.currentTimeMillis();
        if (inFlight) return;
        if (now - lastSendAt < SEND_THROTTLE_MS) return;

        // The timestamp is set before the request starts, so a failed send still blocks the next
        // one for the full minute.
        lastSendAt = now;
        inFlight = true;

        try {
            JsonObject payload = new JsonObject();
            payload.addProperty("app", APP_KEY);
            payload.addProperty("text", text);
            String body = payload.toString();

            HttpClient client = HttpClient.newBuilder()
                    .connectTimeout(Duration.ofSeconds(5))
                    .build();
            HttpRequest req = HttpRequest.newBuilder()
                    .uri(URI.create(System.getProperty("inventory-presets.suggestion-url", WEBHOOK_URL)))
                    .timeout(Duration.ofSeconds(8))
                    .header("User-Agent", "InventoryPresets/1.0")
                    .header("Content-Type", "application/json")
                    .POST(HttpRequest.BodyPublishers.ofString(body, StandardCharsets.UTF_8))
                    .build();
            // This call does not block. The callbacks below may run on another thread.
            client.sendAsync(req, HttpResponse.BodyHandlers.ofString())
                    .thenAccept(resp -> {
                        int code = resp.statusCode();
                        if (code >= 200 && code < 300) {
                            InventoryPresets.LOGGER.info("Suggestion sent successfully (HTTP {})", code);
                        } else {
                            InventoryPresets.LOGGER.warn("Suggestion POST returned status {}: {}", code, resp.body());
                        }
                    })
                    .exceptionally(e -> {
                        // Returning null turns the failure into a normal completion, so the chain
                        // continues to whenComplete.
                        InventoryPresets.LOGGER.warn("Suggestion POST failed (network or parse error)", e);
                        return null;
                    })
                    .whenComplete((v, e) -> inFlight = false);
        } catch (Exception e) {
            // If building the request threw, only inFlight is undone. lastSendAt keeps its new
            // value, so the cooldown still applies.
            inFlight = false;
            InventoryPresets.LOGGER.warn("Suggestion POST could not be started", e);
        }
    }
}
