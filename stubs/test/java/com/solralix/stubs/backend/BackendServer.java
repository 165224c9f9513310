// Stand-in for the IDNow back end (register path, finish enrollment, retry news, card analysis and face
// match), on 127.0.0.1. Every answer is worked out from the request and what earlier requests left: the
// devices that fetched a register path and their users, the retries each user spent, the face sessions
// matched. The app finds it only through the host initSDK stores.
package com.solralix.stubs.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.security.spec.ECGenParameterSpec;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BackendServer {

    public static final String BASE = "/api/v1/idnow/";
    public static final int MAX_RETRIES = 3;

    /** The register paths by typeEnrollment: the country of its documents, then "internal name:shown name" of each step. */
    private static final Map<String, String[]> PATHS = Map.of(
            "ONBOARDING", new String[]{"CO", "ANALIZE DNI CO CE:Foto de su cédula", "ENVIO SMS OTP:Registro de teléfono",
                    "VALIDAR OTP:Validación de teléfono", "MATCH FACIAL DNI:Foto de su rostro", "FINALIZAR ENROLAMIENTO:Finalizar"},
            "REENROLL", new String[]{"CO", "MATCH ENROLL FACE:Captura de rostro", "FINALIZAR ENROLAMIENTO:Finalizar"},
            "PHONE", new String[]{"CO", "ENVIO SMS OTP:Registro de teléfono", "VALIDAR OTP:Validación de teléfono",
                    "FINALIZAR ENROLAMIENTO:Finalizar"});

    /** A device that fetched a register path: its user, its documents' country and its steps by path id. */
    static class Device {
        String user;
        String country;
        final Map<String, String> steps = new LinkedHashMap<>();
    }

    final Map<String, Device> devices = new ConcurrentHashMap<>();
    private final Map<String, List<String>> spentRetries = new ConcurrentHashMap<>();
    final Set<String> usedSessions = ConcurrentHashMap.newKeySet();
    private final AtomicInteger nextPathId = new AtomicInteger(100);
    private final String apiUser;
    private final String apiKey;
    final Predicate<String> livenessPassed;
    private final HttpServer server;

    private BackendServer(String apiUser, String apiKey, Predicate<String> livenessPassed) throws IOException {
        this.apiUser = apiUser;
        this.apiKey = apiKey;
        this.livenessPassed = livenessPassed;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext(BASE, this::handle);
        server.start();
    }

    /**
     * Serves the app holding these API credentials; livenessPassed tells the face sessions the
     * liveness server passed.
     */
    public static BackendServer start(String apiUser, String apiKey, Predicate<String> livenessPassed) throws IOException {
        return new BackendServer(apiUser, apiKey, livenessPassed);
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The error codes of the retries the user spent, in order. */
    public List<String> spentRetries(String user) {
        return spentRetries.getOrDefault(user, List.of());
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            if (!apiUser.equals(exchange.getRequestHeaders().getFirst("X-Api-User"))
                    || !apiKey.equals(exchange.getRequestHeaders().getFirst("X-Api-Key"))) {
                answer(exchange, 401, result("99", "unknown API credentials").toString());
                return;
            }
            byte[] body = exchange.getRequestBody().readAllBytes();
            String service = exchange.getRequestURI().getPath().substring(BASE.length());
            JSONObject reply;
            switch (service) {
                case "enrollment/registerPath": reply = registerPath(json(body)); break;
                case "enrollment/finishEnrollment": reply = finishEnrollment(json(body)); break;
                case "reintents/getEnrollmentReintentNews": reply = retryNews(json(body), false); break;
                case "reintents/updateEnrollmentReintentNews": reply = retryNews(json(body), true); break;
                case "steps/analizeDni": reply = analizeDni(parts(exchange.getRequestHeaders().getFirst("Content-Type"), body)); break;
                case "steps/matchFace": reply = matchFace(json(body), "MATCH FAC"); break;
                case "steps/matchEnrollFace": reply = matchFace(json(body), "MATCH ENROLL FACE"); break;
                default:
                    answer(exchange, 404, result("99", "no service " + service).toString());
                    return;
            }
            answer(exchange, 200, reply.toString());
        } catch (JSONException | RuntimeException e) {
            answer(exchange, 400, "{\"code\":\"99\",\"descriptionStr\":\"bad request\"}");
        }
    }

    private JSONObject registerPath(JSONObject request) throws JSONException {
        String user = request.getJSONObject("commonUserDataRequest").optString("userId");
        String uuidDevice = request.optString("uuidDevice");
        String[] path = PATHS.get(request.optString("typeEnrollment"));
        if (user.isEmpty() || uuidDevice.isEmpty() || path == null) {
            return result("99", "no user, device or known typeEnrollment");
        }
        if (blocked(user)) {
            return result("20", "user blocked");
        }
        Device device = new Device();
        device.user = user;
        device.country = path[0];
        JSONArray steps = new JSONArray();
        for (int i = 1; i < path.length; i++) {
            String id = String.valueOf(nextPathId.incrementAndGet());
            String[] names = path[i].split(":");
            device.steps.put(id, names[0]);
            steps.put(new JSONObject().put("id", id).put("internalStepName", names[0]).put("stepName", names[1]));
        }
        devices.put(uuidDevice, device);
        return result("00", "OK").put("enrollDefinition", new JSONObject().put("enrollPaths", steps));
    }

    /**
     * The verdict of a known device's user: "R" when no retry was spent, "MR" (manual review)
     * otherwise, each spent retry taking 25 from the scoring; the push key is agreed with it.
     */
    private JSONObject finishEnrollment(JSONObject request) throws JSONException {
        String user = userOf(request);
        if (user == null) {
            return result("99", "unknown device or user");
        }
        if (blocked(user)) {
            return result("20", "user blocked");
        }
        int spent = spentRetries(user).size();
        byte[] seed = new byte[16];
        new SecureRandom().nextBytes(seed);
        return result("00", spent == 0 ? "R" : "MR")
                .put("finalScoring", String.valueOf(100 - 25 * spent))
                .put("seed", Base64.getEncoder().encodeToString(seed))
                .put("serverEnrollmentKey2", Base64.getEncoder().encodeToString(ecPublicKey()));
    }

    /** How the user's retries stand; an update spends one first. */
    private JSONObject retryNews(JSONObject request, boolean update) throws JSONException {
        String user = userOf(request);
        if (user == null) {
            return new JSONObject().put("code", "99").put("description", "unknown device or user");
        }
        if (update) {
            spend(user, request.optString("errorCode"));
        }
        int left = MAX_RETRIES - spentRetries(user).size();
        return left <= 0 ? new JSONObject().put("code", "20").put("description", "user blocked")
                : new JSONObject().put("code", "00").put("description", left + " retries left");
    }

    /**
     * The analysis of both sides of a card for an analyze step of the device's path: "62" when a
     * side is missing, no image or without contrast, "13" when the card is not of the path's
     * country, "23" when both sides are the same picture, else "ok" with the sides' sizes. Each
     * failure spends one of the user's retries.
     */
    private JSONObject analizeDni(Map<String, byte[]> parts) throws JSONException, IOException {
        JSONObject request = json(parts.getOrDefault("request", "{}".getBytes(StandardCharsets.UTF_8)));
        Device device = devices.get(request.optString("uuidDevice"));
        String step = device == null ? null : device.steps.get(request.optString("pathId"));
        if (step == null || !step.startsWith("ANALIZ")) {
            return result("fail", "not an analyze step of this device");
        }
        BufferedImage front = image(parts.get("front"));
        BufferedImage back = image(parts.get("back"));
        String code = front == null || back == null || flat(front) || flat(back) ? "62"
                : !device.country.equals(request.optString("country")) ? "13"
                : Arrays.equals(parts.get("front"), parts.get("back")) ? "23" : "ok";
        if (!code.equals("ok")) {
            spend(device.user, "DNI" + code);
            return result(code, "card not valid");
        }
        return result("ok", "OK").put("additionalResponseAttrs", new JSONArray()
                .put(keyValue("DNI_FRONT_SIZE", front.getWidth() + "x" + front.getHeight()))
                .put(keyValue("DNI_BACK_SIZE", back.getWidth() + "x" + back.getHeight())));
    }

    /**
     * The match of a face map for a face step of the device's path (its internal name starting
     * with kind): the face map must be there and its session one the liveness server passed and
     * not matched before. A face that does not match spends one of the user's retries.
     */
    private JSONObject matchFace(JSONObject request, String kind) throws JSONException {
        Device device = devices.get(request.optString("uuidDevice"));
        String step = device == null ? null : device.steps.get(request.optString("pathId"));
        if (step == null || !step.startsWith(kind)) {
            return result("99", "not a face step of this device");
        }
        Map<String, String> params = new HashMap<>();
        JSONArray list = request.optJSONArray("additionalsParams");
        for (int i = 0; list != null && i < list.length(); i++) {
            params.put(list.getJSONObject(i).optString("key"), list.getJSONObject(i).optString("value"));
        }
        byte[] faceMap = Base64.getMimeDecoder().decode(params.getOrDefault("facemap", ""));
        String sessionId = params.getOrDefault("sessionId", "");
        if (faceMap.length == 0 || !livenessPassed.test(sessionId) || !usedSessions.add(sessionId)) {
            spend(device.user, "FACENOTMATCH");
            return result("99", "face not matched");
        }
        return result("00", "OK").put("additionalResponseAttrs", new JSONArray()
                .put(keyValue("SESSION_ID", sessionId)).put(keyValue("FACE_MAP_BYTES", String.valueOf(faceMap.length))));
    }

    private static BufferedImage image(byte[] bytes) throws IOException {
        return bytes == null ? null : ImageIO.read(new ByteArrayInputStream(bytes));
    }

    /** True for a picture without contrast: the luminance's standard deviation under 10. */
    private static boolean flat(BufferedImage image) {
        double sum = 0;
        double squares = 0;
        int n = image.getWidth() * image.getHeight();
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                int rgb = image.getRGB(x, y);
                double luminance = 0.299 * (rgb >> 16 & 0xff) + 0.587 * (rgb >> 8 & 0xff) + 0.114 * (rgb & 0xff);
                sum += luminance;
                squares += luminance * luminance;
            }
        }
        return squares / n - (sum / n) * (sum / n) < 100;
    }

    /** The parts of a multipart/form-data body by name. */
    static Map<String, byte[]> parts(String contentType, byte[] body) {
        byte[] boundary = ("--" + contentType.substring(contentType.indexOf("boundary=") + 9)).getBytes(StandardCharsets.ISO_8859_1);
        Map<String, byte[]> parts = new HashMap<>();
        for (int at = indexOf(body, boundary, 0), next; at >= 0; at = next) {
            int start = at + boundary.length + 2;
            next = indexOf(body, boundary, start);
            if (next < 0) {
                break;
            }
            String head = new String(body, start, Math.min(next - start, 500), StandardCharsets.ISO_8859_1);
            int split = head.indexOf("\r\n\r\n");
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(head);
            if (split > 0 && name.find()) {
                parts.put(name.group(1), Arrays.copyOfRange(body, start + split + 4, next - 2));
            }
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static JSONObject keyValue(String key, String value) throws JSONException {
        return new JSONObject().put("key", key).put("value", value);
    }

    /** The user of the request's device, when the request names that user too. */
    private String userOf(JSONObject request) {
        Device device = devices.get(request.optString("uuidDevice"));
        JSONObject userData = request.optJSONObject("commonUserDataRequest");
        return device != null && userData != null && device.user.equals(userData.optString("userId")) ? device.user : null;
    }

    void spend(String user, String errorCode) {
        spentRetries.computeIfAbsent(user, u -> new ArrayList<>()).add(errorCode);
    }

    boolean blocked(String user) {
        return spentRetries(user).size() >= MAX_RETRIES;
    }

    private static byte[] ecPublicKey() {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
            generator.initialize(new ECGenParameterSpec("secp256r1"));
            return generator.generateKeyPair().getPublic().getEncoded();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static JSONObject json(byte[] body) throws JSONException {
        return new JSONObject(new String(body, StandardCharsets.UTF_8));
    }

    static JSONObject result(String code, String description) throws JSONException {
        return new JSONObject().put("code", code).put("descriptionStr", description);
    }

    private static void answer(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
