// Stand-in for the face liveness server, on 127.0.0.1: it issues session tokens to the device key it
// knows and checks posted face scans. The app finds it only through the zoom URL setting.
package com.solralix.stubs.liveness;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Issues a random session token to a request bearing the known device key; a later liveness post
 * passes its session when the key matches, the token is one it issued (removed on use, so good
 * once) and the decoded face scan is non-empty. Passed sessions are kept for passed(). The scan's
 * content is never analysed, so any non-empty bytes pass, where a real liveness check judges the
 * face itself.
 */
public class LivenessServer {

    private final HttpServer server;
    private final String deviceKey;
    private final Set<String> issuedTokens = ConcurrentHashMap.newKeySet();
    private final Set<String> passedSessions = ConcurrentHashMap.newKeySet();

    private LivenessServer(String deviceKey) throws IOException {
        this.deviceKey = deviceKey;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/session-token", this::sessionToken);
        server.createContext("/liveness", this::liveness);
        server.start();
    }

    /** Starts a server that serves the device holding deviceKey (the zoom licence token). */
    public static LivenessServer start(String deviceKey) throws IOException {
        return new LivenessServer(deviceKey);
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Whether a liveness check of this session passed. */
    public boolean passed(String sessionId) {
        return passedSessions.contains(sessionId);
    }

    public void stop() {
        server.stop(0);
    }

    private void sessionToken(HttpExchange exchange) throws IOException {
        try {
            if (!deviceKey.equals(exchange.getRequestHeaders().getFirst("X-Device-Key"))) {
                answer(exchange, 401, new JSONObject().put("success", false).put("errorMessage", "unknown device key"));
                return;
            }
            String token = UUID.randomUUID().toString();
            issuedTokens.add(token);
            answer(exchange, 200, new JSONObject().put("sessionToken", token));
        } catch (JSONException e) {
            answer(exchange, 500, null);
        }
    }

    /** The verdict: a known device, a token this server issued (good once) and a face scan that is there. */
    private void liveness(HttpExchange exchange) throws IOException {
        try {
            JSONObject request = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            byte[] scan = Base64.getMimeDecoder().decode(request.optString("faceScan"));
            String error = null;
            if (!deviceKey.equals(exchange.getRequestHeaders().getFirst("X-Device-Key"))) {
                error = "unknown device key";
            } else if (!issuedTokens.remove(request.optString("sessionToken"))) {
                error = "unknown session token";
            } else if (scan.length == 0) {
                error = "no face scan";
            }
            JSONObject verdict = new JSONObject()
                    .put("success", error == null)
                    .put("wasProcessed", true)
                    .put("sessionId", request.optString("sessionId"))
                    .put("faceScanBytes", scan.length);
            if (error != null) {
                verdict.put("errorMessage", error);
            } else {
                passedSessions.add(request.optString("sessionId"));
            }
            answer(exchange, 200, verdict);
        } catch (JSONException | IllegalArgumentException e) {
            answer(exchange, 400, null);
        }
    }

    private static void answer(HttpExchange exchange, int status, JSONObject body) throws IOException {
        byte[] bytes = (body == null ? "{\"success\":false,\"errorMessage\":\"bad request\"}" : body.toString())
                .getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
