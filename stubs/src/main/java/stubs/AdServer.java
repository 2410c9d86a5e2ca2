// Stand-in for the ad service that the ad library fetches from (not rebuilt here): a JDK
// HttpServer on this machine. The library's URLs stay as written; useAsProxy() sets the JVM's
// standard proxy setting so that they reach this server, which answers by path.
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * /sdk/service.php?id_zone=.. answers the zone's ads from zones.json (status OK), or status KO with
 * data.msg for an unknown zone; /img/NAME serves the image file NAME; every request is recorded.
 */
public final class AdServer {
    private final HttpServer server;
    private final JSONObject zones;
    private final List<String> received = Collections.synchronizedList(new ArrayList<String>());
    private volatile boolean chunked;

    public AdServer() throws IOException, JSONException {
        zones = new JSONObject(new String(read("zones.json"), StandardCharsets.UTF_8));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/sdk/service.php", this::service);
        server.createContext("/img/", this::image);
        server.createContext("/", exchange -> send(exchange, 200, "text/plain", new byte[0]));
        server.start();
    }

    /** Points the JVM's HTTP proxy setting at this server. */
    public AdServer useAsProxy() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        return this;
    }

    /** Answers with no Content-Length from now on, in chunks, as a script's output can come. */
    public AdServer chunked() {
        chunked = true;
        return this;
    }

    /** Each request received, as path?query, in order. */
    public List<String> received() {
        return received;
    }

    /** How many requests had a path starting with the given prefix. */
    public int count(String pathPrefix) {
        synchronized (received) {
            int count = 0;
            for (String request : received) {
                if (request.startsWith(pathPrefix)) {
                    count++;
                }
            }
            return count;
        }
    }

    public void stop() {
        server.stop(0);
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    private void service(HttpExchange exchange) throws IOException {
        String zoneId = parameter(exchange.getRequestURI().getRawQuery(), "id_zone");
        JSONArray ads = zoneId == null ? null : zones.optJSONArray(zoneId);
        JSONObject answer = new JSONObject();
        try {
            if (ads != null) {
                answer.put("status", "OK").put("data", ads);
            } else {
                answer.put("status", "KO").put("data", new JSONObject().put("msg", "Unknown zone: " + zoneId));
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        send(exchange, 200, "application/json", answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    private void image(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/img/".length());
        byte[] image = name.contains("/") ? null : read(name);
        if (image == null) {
            send(exchange, 404, "text/plain", new byte[0]);
        } else {
            send(exchange, 200, name.endsWith(".gif") ? "image/gif" : "image/png", image);
        }
    }

    private void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        received.add(exchange.getRequestURI().getPath() + (query == null ? "" : "?" + query));
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : chunked ? 0 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    static String parameter(String rawQuery, String name) throws IOException {
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                if (pair.startsWith(name + "=")) {
                    return URLDecoder.decode(pair.substring(name.length() + 1), "UTF-8");
                }
            }
        }
        return null;
    }

    static byte[] read(String name) throws IOException {
        try (InputStream in = AdServer.class.getResourceAsStream("/stubs/" + name)) {
            if (in == null) {
                return null;
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                bytes.write(buffer, 0, n);
            }
            return bytes.toByteArray();
        }
    }
}
