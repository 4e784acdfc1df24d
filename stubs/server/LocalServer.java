/*
 * LocalServer: a local stand-in, for the tests and the start example, for met.no's
 * locationforecastlts 1.3 and weathericon 1.1 endpoints and for the crash-log upload server.
 * It uses only the JDK's com.sun.net.httpserver and listens on 127.0.0.1.
 *
 *   GET  /weatherapi/locationforecastlts/1.3/?lat=..&lon=..  forecast computed from the position and the time
 *   GET  /weatherapi/weathericon/1.1/available               the symbols the forecast can contain
 *   POST /WetterDuoLogPHPs/uploadWetterDuo.php               stores "stacktrace" in DIR under the base name of "filename"
 *
 * Run from the project's root as: java stubs/server/LocalServer.java PORT DIR   (PORT 0 picks a free port)
 */
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class LocalServer {
    static final String FORECAST_PATH = "/weatherapi/locationforecastlts/1.3/";
    static final String ICON_LIST_PATH = "/weatherapi/weathericon/1.1/available";
    static final String UPLOAD_PATH = "/WetterDuoLogPHPs/uploadWetterDuo.php";

    /** The only met.no symbols this server emits: {number, id}. Used by the forecast and the icon list. */
    static final Object[][] SYMBOLS = {
        {1, "Sun"}, {2, "LightCloud"}, {3, "PartlyCloud"}, {4, "Cloud"}, {5, "LightRainSun"},
        {9, "LightRain"}, {10, "Rain"}, {13, "Snow"}, {15, "Fog"}
    };
    private static final double[] BEAUFORT_MPS = {0.3, 1.6, 3.4, 5.5, 8.0, 10.8, 13.9, 17.2, 20.8, 24.5, 28.5, 32.7};
    private static final String[] BEAUFORT_NAMES = {"Stille", "Flau vind", "Svak vind", "Lett bris", "Laber bris",
        "Frisk bris", "Liten kuling", "Stiv kuling", "Sterk kuling", "Liten storm", "Full storm", "Sterk storm", "Orkan"};
    private static final String[] DIRECTIONS = {"N", "NE", "E", "SE", "S", "SW", "W", "NW"};
    private static final DateTimeFormatter UTC =
        DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US).withZone(ZoneOffset.UTC);
    private static final long HOUR_MS = 3600000L;
    private static final int DAYS = 7;

    private final HttpServer server;
    private final ExecutorService executor;
    private final File dir;
    private final AtomicInteger forecastRequests = new AtomicInteger();
    private final AtomicInteger iconListRequests = new AtomicInteger();
    private volatile Map<String, String> lastUpload = Collections.emptyMap();

    private LocalServer(HttpServer server, ExecutorService executor, File dir) {
        this.server = server;
        this.executor = executor;
        this.dir = dir;
    }

    /** Binds 127.0.0.1:port (0 = any free port), starts serving and returns the server. Creates dir if missing. */
    public static LocalServer start(int port, File dir) throws IOException {
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        HttpServer httpServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        final AtomicInteger threadNbr = new AtomicInteger();
        ExecutorService pool = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "LocalServer-" + threadNbr.incrementAndGet());
            t.setDaemon(true);
            return t;
        });
        final LocalServer ls = new LocalServer(httpServer, pool, dir);
        httpServer.createContext("/", ls::handle);
        httpServer.setExecutor(pool);
        httpServer.start();
        return ls;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public String getUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** Number of GET requests that reached the forecast endpoint (including rejected ones). */
    public int getForecastRequests() {
        return forecastRequests.get();
    }

    /** Number of GET requests that reached the icon list endpoint. */
    public int getIconListRequests() {
        return iconListRequests.get();
    }

    /** The decoded form fields of the last stored crash-log upload; empty before any. */
    public Map<String, String> getLastUpload() {
        return lastUpload;
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String method = ex.getRequestMethod();
            String path = ex.getRequestURI().getPath();
            if ("GET".equals(method) && (FORECAST_PATH.equals(path) || FORECAST_PATH.equals(path + "/"))) {
                forecastRequests.incrementAndGet();
                Map<String, String> q = parseForm(ex.getRequestURI().getRawQuery());
                double lat;
                double lon;
                try {
                    lat = Double.parseDouble(q.get("lat").trim());
                    lon = Double.parseDouble(q.get("lon").trim());
                } catch (RuntimeException e) {
                    send(ex, 400, "text/plain; charset=utf-8", "lat and lon are required numbers\n");
                    return;
                }
                send(ex, 200, "text/xml; charset=utf-8", forecastXml(lat, lon, System.currentTimeMillis()));
            } else if ("GET".equals(method) && ICON_LIST_PATH.equals(path)) {
                iconListRequests.incrementAndGet();
                send(ex, 200, "text/xml; charset=utf-8", iconListXml());
            } else if ("POST".equals(method) && UPLOAD_PATH.equals(path)) {
                handleUpload(ex);
            } else {
                send(ex, 404, "text/plain; charset=utf-8", "Not found\n");
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                send(ex, 500, "text/plain; charset=utf-8", "Internal error: " + e + "\n");
            } catch (IOException ignored) {
                // the response had already begun
            }
        } finally {
            ex.close();
        }
    }

    private void handleUpload(HttpExchange ex) throws IOException {
        Map<String, String> form = parseForm(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8));
        String filename = form.get("filename");
        String stacktrace = form.get("stacktrace");
        if (filename == null || stacktrace == null) {
            send(ex, 400, "text/plain; charset=utf-8", "filename and stacktrace are required\n");
            return;
        }
        String base = filename.substring(Math.max(filename.lastIndexOf('/'), filename.lastIndexOf('\\')) + 1);
        Files.write(new File(dir, base).toPath(), stacktrace.getBytes(StandardCharsets.UTF_8));
        lastUpload = Collections.unmodifiableMap(form);
        send(ex, 200, "text/plain; charset=utf-8", "OK");
    }

    private static void send(HttpExchange ex, int status, String contentType, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", contentType);
        ex.sendResponseHeaders(status, bytes.length);
        OutputStream out = ex.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        for (int n; (n = in.read(chunk)) > 0; ) {
            buf.write(chunk, 0, n);
        }
        return buf.toByteArray();
    }

    /** Decodes "a=1&b=2" (UTF-8, '+' as space); a repeated name keeps its last value. */
    private static Map<String, String> parseForm(String s) throws UnsupportedEncodingException {
        Map<String, String> map = new LinkedHashMap<String, String>();
        if (s == null || s.isEmpty()) {
            return map;
        }
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
        return map;
    }

    private String iconListXml() {
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<weather><meta><model name=\"weathericon\" termin=\"")
            .append(UTC.format(Instant.ofEpochSecond(System.currentTimeMillis() / 1000))).append("\" /></meta>\n");
        // Only the nine SYMBOLS are listed, where met.no's weathericon list holds many more
        // symbols, so icons for other symbol numbers are not offered here.
        for (Object[] s : SYMBOLS) {
            // Each icon uri points back at this server, which answers it with 404 because only the
            // /available path is handled. met.no's weathericon service returns the PNG image at
            // such a uri.
            sb.append("<icon><uri>").append(getUrl()).append("/weatherapi/weathericon/1.1/?symbol=").append(s[0])
                .append("&amp;content_type=image/png</uri><symbol id=\"").append(s[1]).append("\" number=\"").append(s[0])
                .append("\"/></icon>\n");
        }
        return sb.append("</weather>\n").toString();
    }

    // ---- forecast model: every figure is a deterministic function of (lat, lon, epoch hour) ----

    private static double r1(double x) {
        return Math.round(x * 10) / 10.0;
    }

    private static String f1(double x) {
        return String.format(Locale.US, "%.1f", r1(x));
    }

    private static double clamp(double x, double lo, double hi) {
        return Math.max(lo, Math.min(hi, x));
    }

    private static double wave(long h, double period, double phase) {
        return Math.sin(2 * Math.PI * h / period + phase);
    }

    private static double temperature(double lat, double lon, long h) {
        double localHour = ((h % 24) + lon / 15.0 + 48) % 24;
        return r1(15 - 0.4 * Math.abs(lat) + 6 * Math.sin(2 * Math.PI * (localHour - 9) / 24) + 2 * Math.sin(lon * 0.1 + h / 24.0 * 0.9));
    }

    private static double cloudiness(double lat, double lon, long h) {
        return r1(clamp(50 + 60 * wave(h, 37, lat * 0.3 + lon * 0.2), 0, 100));
    }

    private static double windSpeed(double lat, double lon, long h) {
        return r1(7.5 + 7.5 * wave(h, 53, lon * 0.5 + lat * 0.1));
    }

    private static double humidity(double lat, double lon, long h) {
        double localHour = ((h % 24) + lon / 15.0 + 48) % 24;
        return r1(clamp(50 + 0.45 * cloudiness(lat, lon, h) + 8 * Math.cos(2 * Math.PI * (localHour - 4) / 24), 10, 100));
    }

    private static double fog(double lat, double lon, long h) {
        return windSpeed(lat, lon, h) < 3 ? r1(clamp((humidity(lat, lon, h) - 90) * 10, 0, 100)) : 0.0;
    }

    /** Precipitation in mm during the hour starting at h. */
    private static double precipitation(double lat, double lon, long h) {
        return r1(Math.max(0, (cloudiness(lat, lon, h) - 65) / 35) * (1.5 + 1.2 * wave(h, 11, lon)));
    }

    private static int beaufort(double mps) {
        int bf = 0;
        while (bf < BEAUFORT_MPS.length && mps >= BEAUFORT_MPS[bf]) {
            bf++;
        }
        return bf;
    }

    /** The met.no symbol number for a period's mean cloudiness, total precipitation, mean temperature and highest fog. */
    static int symbolNumber(double cloud, double precip, double temp, double fog) {
        if (precip >= 0.5) {
            return temp <= 0 ? 13 : precip >= 4.0 ? 10 : cloud >= 70 ? 9 : 5;
        }
        if (fog >= 50) {
            return 15;
        }
        return cloud < 15 ? 1 : cloud < 40 ? 2 : cloud < 75 ? 3 : 4;
    }

    /** The whole forecast document for 7 days from the UTC hour (multiple of 6) at or before nowMillis. */
    public static String forecastXml(double lat, double lon, long nowMillis) {
        long start = nowMillis / HOUR_MS - (nowMillis / HOUR_MS) % 6;
        // The altitude is a formula of lat and lon, not the ground height that met.no reports for
        // the point. For example, at lat 0, lon 0 the sine is 0, so the altitude is 500.
        String loc = String.format(Locale.US, "<location altitude=\"%d\" latitude=\"%.4f\" longitude=\"%.4f\">",
            Math.round(500 + 400 * Math.sin(lat * 0.7) * Math.cos(lon * 0.5)), lat, lon);
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<weatherdata created=\"")
            .append(UTC.format(Instant.ofEpochSecond(nowMillis / 1000))).append("\"><product class=\"pointData\">\n");
        for (long h = start; h < start + DAYS * 24; h++) {
            double t = temperature(lat, lon, h);
            double cloud = cloudiness(lat, lon, h);
            double wind = windSpeed(lat, lon, h);
            double hum = humidity(lat, lon, h);
            double deg = r1((180 + 170 * wave(h, 71, lat * 0.1) + 360) % 360);
            int bf = beaufort(wind);
            timeOpen(sb, h, h, loc);
            sb.append("<temperature id=\"TTT\" unit=\"celsius\" value=\"").append(f1(t)).append("\"/>")
                .append("<windDirection id=\"dd\" deg=\"").append(f1(deg)).append("\" name=\"")
                .append(DIRECTIONS[(int) Math.round(deg / 45) % 8]).append("\"/>")
                .append("<windSpeed id=\"ff\" mps=\"").append(f1(wind)).append("\" beaufort=\"").append(bf)
                .append("\" name=\"").append(BEAUFORT_NAMES[bf]).append("\"/>")
                .append("<windGust id=\"ff_gust\" mps=\"").append(f1(wind * 1.4 + 0.5)).append("\"/>")
                .append("<areaMaxWindSpeed mps=\"").append(f1(wind * 1.2 + 0.3)).append("\"/>")
                .append("<humidity value=\"").append(f1(hum)).append("\" unit=\"percent\"/>")
                .append("<pressure id=\"pr\" unit=\"hPa\" value=\"").append(f1(1013 + 12 * wave(h, 97, lat * 0.05))).append("\"/>")
                .append("<cloudiness id=\"NN\" percent=\"").append(f1(cloud)).append("\"/>")
                .append("<fog id=\"FOG\" percent=\"").append(f1(fog(lat, lon, h))).append("\"/>")
                .append("<lowClouds id=\"LOW\" percent=\"").append(f1(cloud * (0.4 + 0.4 * wave(h, 19, lat)))).append("\"/>")
                .append("<mediumClouds id=\"MEDIUM\" percent=\"").append(f1(cloud * (0.5 + 0.5 * wave(h, 23, lon)))).append("\"/>")
                .append("<highClouds id=\"HIGH\" percent=\"").append(f1(cloud * 0.9)).append("\"/>")
                .append("<dewpointTemperature id=\"TD\" unit=\"celsius\" value=\"").append(f1(t - (100 - hum) / 5 - 0.5)).append("\"/>");
            timeClose(sb);
            if ((h - start) % 6 == 0) {
                double p1 = precipitation(lat, lon, h);
                timeOpen(sb, h, h + 1, loc);
                sb.append("<precipitation unit=\"mm\" value=\"").append(f1(p1)).append("\"/>");
                symbol(sb, symbolNumber(cloud, p1, t, fog(lat, lon, h)));
                timeClose(sb);
                double sum = 0, cloudSum = 0, tempSum = 0, maxFog = 0;
                double min = Double.MAX_VALUE, max = -Double.MAX_VALUE;
                for (long k = h; k < h + 6; k++) {
                    double tk = temperature(lat, lon, k);
                    min = Math.min(min, tk);
                    max = Math.max(max, tk);
                    tempSum += tk;
                    sum += precipitation(lat, lon, k);
                    cloudSum += cloudiness(lat, lon, k);
                    maxFog = Math.max(maxFog, fog(lat, lon, k));
                }
                sum = r1(sum);
                timeOpen(sb, h, h + 6, loc);
                sb.append("<precipitation unit=\"mm\" value=\"").append(f1(sum)).append("\" minvalue=\"")
                    .append(f1(Math.floor(sum * 6) / 10)).append("\" maxvalue=\"")
                    .append(f1(Math.ceil(sum * 15) / 10 + (sum > 0 ? 0.2 : 0))).append("\"/>")
                    .append("<minTemperature id=\"TTT\" unit=\"celsius\" value=\"").append(f1(min)).append("\"/>")
                    .append("<maxTemperature id=\"TTT\" unit=\"celsius\" value=\"").append(f1(max)).append("\"/>");
                symbol(sb, symbolNumber(cloudSum / 6, sum, tempSum / 6, maxFog));
                timeClose(sb);
            }
        }
        return sb.append("</product></weatherdata>\n").toString();
    }

    private static void timeOpen(StringBuilder sb, long fromHour, long toHour, String loc) {
        sb.append(" <time datatype=\"forecast\" from=\"").append(UTC.format(Instant.ofEpochMilli(fromHour * HOUR_MS)))
            .append("\" to=\"").append(UTC.format(Instant.ofEpochMilli(toHour * HOUR_MS))).append("\">").append(loc);
    }

    private static void timeClose(StringBuilder sb) {
        sb.append("</location></time>\n");
    }

    private static void symbol(StringBuilder sb, int number) {
        for (Object[] s : SYMBOLS) {
            if (s[0].equals(number)) {
                sb.append("<symbol id=\"").append(s[1]).append("\" number=\"").append(number).append("\"/>");
                return;
            }
        }
        throw new IllegalArgumentException("symbol " + number + " is not in SYMBOLS");
    }

    public static void main(String[] args) throws IOException {
        if (args.length != 2) {
            System.err.println("usage: java stubs/server/LocalServer.java PORT DIR");
            System.exit(2);
        }
        LocalServer ls = start(Integer.parseInt(args[0]), new File(args[1]));
        System.out.println("LocalServer listening on " + ls.getUrl());
    }
}
