/* Stand-in for the outside web services the app calls (accounts, academy, cloud certificate,
 * AirData, DroneLogBook, Skyward, offers): one small HTTP server on this machine's loopback, each
 * service under its own paths, storing, listing and deleting what it is sent. start() points the
 * app's base-URL settings (system properties) at it; the tests and the start run it. */
package localservers;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public final class LocalServers {

    private static HttpServer sServer;
    private static String sBaseUrl;

    private LocalServers() {
    }

    /** Starts the server once for this JVM and points the base-URL settings at it; returns its URL. */
    public static synchronized String start() throws IOException {
        if (sServer != null) return sBaseUrl;
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        Accounts accounts = new Accounts();
        server.createContext("/V4/", accounts::apc);
        server.createContext("/api4/", accounts::academy);
        server.createContext("/media/", accounts::media);
        server.createContext("/apiv1/", new CloudCertificates());
        server.createContext("/flight_upload", new AirData());
        server.createContext("/webservices/", new DroneLogBook());
        Skyward skyward = new Skyward();
        server.createContext("/api2/", skyward);
        server.createContext("/api/hardware/", skyward);
        server.createContext("/fr/api/offers", new Offers());
        server.createContext("/offers/images/", Offers::image);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "local-servers");
            t.setDaemon(true);
            return t;
        }));
        server.start();
        sServer = server;
        sBaseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
        for (String key : new String[] {"apc.url", "academy.url", "gsdkcloud.url", "skyward.url", "offer.url"}) {
            System.setProperty(key, sBaseUrl);
        }
        // these two clients join their paths to the base with no slash of their own
        System.setProperty("airdata.url", sBaseUrl + "/");
        System.setProperty("dronelogbook.url", sBaseUrl + "/");
        return sBaseUrl;
    }

    /** One request: its method, path, query, headers and body, read once. */
    static final class Request {
        final HttpExchange exchange;
        final String method;
        final String path;
        final Map<String, List<String>> query;
        final byte[] body;

        Request(HttpExchange exchange) throws IOException {
            this.exchange = exchange;
            method = exchange.getRequestMethod();
            path = exchange.getRequestURI().getPath();
            query = parseForm(exchange.getRequestURI().getRawQuery());
            try (InputStream in = exchange.getRequestBody()) {
                body = in.readAllBytes();
            }
        }

        String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }

        /** The bearer token of the named header, or null. */
        String bearer(String header) {
            String value = header(header);
            return value != null && value.startsWith("Bearer ") ? value.substring(7) : null;
        }

        String query(String name) {
            List<String> values = query.get(name);
            return values == null || values.isEmpty() ? null : values.get(0);
        }

        /** The url-encoded form fields of the body. */
        Map<String, List<String>> form() {
            return parseForm(new String(body, StandardCharsets.UTF_8));
        }

        String field(String name) {
            List<String> values = form().get(name);
            return values == null || values.isEmpty() ? null : values.get(0);
        }

        /** The parts of a multipart body by name: each part's bytes, and its file name when it has one. */
        Map<String, Part> parts() {
            Map<String, Part> parts = new LinkedHashMap<>();
            String type = header("Content-Type");
            int at = type == null ? -1 : type.indexOf("boundary=");
            if (at < 0) return parts;
            String value = type.substring(at + 9).split(";")[0].trim().replace("\"", "");
            byte[] boundary = ("--" + value).getBytes(StandardCharsets.ISO_8859_1);
            int start = indexOf(body, boundary, 0);
            while (start >= 0) {
                int headersStart = start + boundary.length + 2;
                int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
                int next = indexOf(body, boundary, headersStart);
                if (headersEnd < 0 || next < 0) break;
                String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8);
                byte[] data = java.util.Arrays.copyOfRange(body, headersEnd + 4, next - 2);
                String name = attribute(headers, "name");
                if (name != null) parts.put(name, new Part(data, attribute(headers, "filename")));
                start = next;
            }
            return parts;
        }

        String text() {
            return new String(body, StandardCharsets.UTF_8);
        }
    }

    /** One part of a multipart body. */
    static final class Part {
        final byte[] data;
        final String fileName;

        Part(byte[] data, String fileName) {
            this.data = data;
            this.fileName = fileName;
        }

        String text() {
            return new String(data, StandardCharsets.UTF_8);
        }
    }

    static void send(HttpExchange exchange, int code, String contentType, byte[] body) throws IOException {
        if (contentType != null) exchange.getResponseHeaders().set("Content-Type", contentType);
        boolean empty = body == null || body.length == 0;
        exchange.sendResponseHeaders(code, empty ? -1 : body.length);
        if (!empty) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }

    static void json(HttpExchange exchange, int code, String json) throws IOException {
        send(exchange, code, "application/json; charset=utf-8", json == null ? null : json.getBytes(StandardCharsets.UTF_8));
    }

    static void text(HttpExchange exchange, int code, String text) throws IOException {
        send(exchange, code, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    static void empty(HttpExchange exchange, int code) throws IOException {
        send(exchange, code, null, null);
    }

    static Map<String, List<String>> parseForm(String raw) {
        Map<String, List<String>> map = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return map;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            map.computeIfAbsent(key, k -> new ArrayList<>()).add(value);
        }
        return map;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    private static String attribute(String headers, String name) {
        String key = " " + name + "=\"";
        int at = headers.indexOf(key);
        if (at < 0) key = ";" + name + "=\"";
        at = headers.indexOf(key);
        if (at < 0) return null;
        int end = headers.indexOf('"', at + key.length());
        return headers.substring(at + key.length(), end);
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) continue outer;
            }
            return i;
        }
        return -1;
    }
}
