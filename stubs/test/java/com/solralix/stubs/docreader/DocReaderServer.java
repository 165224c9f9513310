// Stand-in for the document reader's servers, on 127.0.0.1: the database host (a description and a database file
// for each id it holds, 404 for others, partial downloads resumed) and an online processing service that refuses
// every licence, as the core does. The app reaches the database host by its own https address: install() points
// that host at this server, through a connection that behaves as Android's does.
package com.solralix.stubs.docreader;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.LocalDate;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class DocReaderServer {

    /** The system property that maps a host to this machine: HOST_SETTING + host = the server's http address. */
    public static final String HOST_SETTING = "stubs.https.";
    static final int DATABASE_BYTES = 8 * 1024;
    private static final Pattern FILE = Pattern.compile("/mobile_sdk_db/([^/]+)/(db\\.json|db_([^/]+)\\.dat)");

    private final HttpServer server;
    private final String host;
    private final Map<String, byte[]> databases = new ConcurrentHashMap<>();
    private final Map<String, JSONObject> descriptions = new ConcurrentHashMap<>();

    private DocReaderServer(String host) throws IOException {
        this.host = host;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/mobile_sdk_db/", this::database);
        server.createContext("/api/process", this::process);
        server.start();
        System.setProperty(HOST_SETTING + host, url());
    }

    /** Starts a server that answers for the database host's name. */
    public static DocReaderServer start(String host) throws IOException {
        return new DocReaderServer(host);
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        System.clearProperty(HOST_SETTING + host);
        server.stop(0);
    }

    /**
     * Holds a new version of a database: a line of JSON naming it, then its document records. The
     * description is made from the file: its size, SHA-256 and address.
     */
    public void publish(String id, String version) throws JSONException, NoSuchAlgorithmException {
        JSONObject header = new JSONObject().put("id", id).put("version", version)
                .put("export_date", LocalDate.now().toString()).put("description", "Documents database " + id);
        ByteArrayOutputStream file = new ByteArrayOutputStream();
        file.writeBytes((header + "\n").getBytes(StandardCharsets.UTF_8));
        byte[] records = new byte[DATABASE_BYTES];
        new Random((id + version).hashCode()).nextBytes(records);
        file.writeBytes(records);
        byte[] bytes = file.toByteArray();
        StringBuilder hash = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-256").digest(bytes)) {
            hash.append(String.format("%02x", b));
        }
        databases.put(id, bytes);
        descriptions.put(id, header.put("size", bytes.length).put("hash_sha", hash)
                .put("url", "https://" + host + "/mobile_sdk_db/" + id + "/db_" + version + ".dat"));
    }

    private void database(HttpExchange exchange) throws IOException {
        Matcher matcher = FILE.matcher(exchange.getRequestURI().getPath());
        JSONObject description = matcher.matches() ? descriptions.get(matcher.group(1)) : null;
        if (description == null || matcher.group(3) != null && !matcher.group(3).equals(description.optString("version"))) {
            answer(exchange, 404, "text/plain", "no such database".getBytes(StandardCharsets.UTF_8));
        } else if (matcher.group(3) == null) {
            answer(exchange, 200, "application/json", description.toString().getBytes(StandardCharsets.UTF_8));
        } else {
            send(exchange, databases.get(matcher.group(1)));
        }
    }

    /** The file, from the offset of a "Range: bytes=N-" request on, in chunks as a slow network brings them. */
    private static void send(HttpExchange exchange, byte[] file) throws IOException {
        String range = exchange.getRequestHeaders().getFirst("Range");
        int from = range != null && range.matches("bytes=\\d+-") ? Integer.parseInt(range.substring(6, range.length() - 1)) : 0;
        if (from > file.length) {
            answer(exchange, 416, "text/plain", new byte[0]);
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
        exchange.sendResponseHeaders(from > 0 ? 206 : 200, from == file.length ? -1 : file.length - from);
        try (OutputStream out = exchange.getResponseBody()) {
            for (int at = from; at < file.length; at += 1024) {
                out.write(file, at, Math.min(1024, file.length - at));
                out.flush();
                Thread.sleep(50);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (IOException e) {
            // the reader stopped the download
        }
    }

    /** Online processing needs a valid licence, and this service accepts none. */
    private void process(HttpExchange exchange) throws IOException {
        exchange.getRequestBody().readAllBytes();
        answer(exchange, 403, "text/plain", "License is not valid: this processing service stand-in accepts no licence"
                .getBytes(StandardCharsets.UTF_8));
    }

    private static void answer(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /**
     * Points https URLs of a mapped host at this machine; others keep the JVM's own handler. The JVM takes one
     * such factory: a later call leaves the first, which reads the mapping when a connection opens.
     */
    public static void install() throws IOException {
        URL jvmHttps = new URL("https://localhost/");
        try {
            URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null : new URLStreamHandler() {
                @Override
                protected URLConnection openConnection(URL url) throws IOException {
                    String target = System.getProperty(HOST_SETTING + url.getHost());
                    return target == null ? new URL(jvmHttps, url.toExternalForm()).openConnection()
                            : new AndroidConnection(url, (HttpURLConnection) new URL(target + url.getFile()).openConnection());
                }
            });
        } catch (Error alreadyInstalled) {
            // installed by an earlier run in this JVM
        }
    }

    /** The connection as Android's HTTP stack gives it: its reads end when the reading thread is interrupted. */
    private static class AndroidConnection extends HttpURLConnection {
        private final HttpURLConnection connection;

        AndroidConnection(URL url, HttpURLConnection connection) {
            super(url);
            this.connection = connection;
        }

        @Override
        public void setRequestProperty(String key, String value) {
            connection.setRequestProperty(key, value);
        }

        @Override
        public void connect() throws IOException {
            connection.connect();
        }

        @Override
        public int getResponseCode() throws IOException {
            return connection.getResponseCode();
        }

        @Override
        public String getHeaderField(String name) {
            return connection.getHeaderField(name);
        }

        @Override
        public InputStream getInputStream() throws IOException {
            return new FilterInputStream(connection.getInputStream()) {
                @Override
                public int read(byte[] buffer, int offset, int length) throws IOException {
                    if (Thread.interrupted()) {
                        throw new InterruptedIOException("interrupted");
                    }
                    return super.read(buffer, offset, length);
                }
            };
        }

        @Override
        public void disconnect() {
            connection.disconnect();
        }

        @Override
        public boolean usingProxy() {
            return false;
        }
    }
}
