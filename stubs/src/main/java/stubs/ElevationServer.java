// Stand-in for the elevation web service that HomeFragment asks (not reachable here): a JDK
// HttpServer on this machine, at the path the app uses; the system property elevation.url points
// the app at url().
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * /maps/api/elevation/xml?locations=lat,lon answers the elevation of the nearest point of
 * elevation.csv (lines of lat,lon,meters), or INVALID_REQUEST, with no elevation, for a location
 * that is not a latitude and longitude.
 */
public final class ElevationServer {
    private static final String PATH = "/maps/api/elevation/xml";
    private final HttpServer server;
    private final List<double[]> points = new ArrayList<>();
    private final List<String> received = Collections.synchronizedList(new ArrayList<String>());

    public ElevationServer() throws IOException {
        for (String line : new String(AdServer.read("elevation.csv"), StandardCharsets.UTF_8).split("\n")) {
            String[] fields = line.split(",");
            if (fields.length == 3) {
                points.add(new double[]{Double.parseDouble(fields[0]), Double.parseDouble(fields[1]), Double.parseDouble(fields[2])});
            }
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext(PATH, this::elevation);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + PATH;
    }

    /** The locations parameter of each request, in order. */
    public List<String> received() {
        return received;
    }

    public void stop() {
        server.stop(0);
    }

    private void elevation(HttpExchange exchange) throws IOException {
        String locations = AdServer.parameter(exchange.getRequestURI().getRawQuery(), "locations");
        received.add(locations);
        String result;
        try {
            // Only a single lat,lon pair is read, so several pipe-separated locations, which the
            // Google Elevation API accepts in one request, give INVALID_REQUEST here; a key
            // parameter is never checked either, where that API refuses a request without a valid
            // key.
            String[] latLon = locations.split(",");
            double lat = Double.parseDouble(latLon[0]);
            double lon = Double.parseDouble(latLon[1]);
            if (Math.abs(lat) > 90 || Math.abs(lon) > 180) {
                throw new IllegalArgumentException(locations);
            }
            double[] nearest = null;
            double best = Double.MAX_VALUE;
            for (double[] point : points) {
                double dLat = point[0] - lat;
                double dLon = (point[1] - lon) * Math.cos(Math.toRadians(lat));
                if (dLat * dLat + dLon * dLon < best) {
                    best = dLat * dLat + dLon * dLon;
                    nearest = point;
                }
            }
            result = " <status>OK</status>\n <result>\n  <location>\n   <lat>" + lat + "</lat>\n   <lng>" + lon
                    + "</lng>\n  </location>\n  <elevation>" + nearest[2] + "</elevation>\n </result>\n";
        } catch (RuntimeException e) {
            result = " <status>INVALID_REQUEST</status>\n";
        }
        byte[] body = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<ElevationResponse>\n" + result
                + "</ElevationResponse>\n").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/xml; charset=UTF-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
