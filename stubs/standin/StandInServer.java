// Stand-in: the one local HTTP server that plays every endpoint the code names (config CDN, recommendations, tracking, push backend...): it serves data files from stubs/standin/data and records what it is sent.
// It also answers over HTTPS (a self-signed key made at run time, trusted by HttpsURLConnection) for the tweets' links, whose previews are fetched over https.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;
import java.time.OffsetDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * Loopback HTTP server that every endpoint is pointed at through {@link Endpoints} (system property
 * {@code readerapp.server}). It sees only paths:
 * <ul>
 * <li>{@code GET /recommendations?placement=<name>:<count>[&placement=...][&page=<n>]} picks items from
 * {@code data/articles.json}, in the API's item form;</li>
 * <li>GET of any other path serves {@code data/<path>} (or {@code data/<path>.json}), a generated PNG for
 * {@code /thumbs/*.png} (also with the image CDN's size parameters, {@code /thumbs,h_80,w_106/*.png}), a small
 * HTML page for an article's URL, else 404;</li>
 * <li>the tracking paths ({@code /libtrc/tr5}, {@code /event}) and every other method answer {@code {}}
 * (or the data file of that path when there is one); creating a push user answers 201.</li>
 * </ul>
 * In the JSON it serves, articles included, the image host's URLs point here, and the link host's URLs (the
 * tweets' links) point at its HTTPS address, which serves the same paths. Every request is recorded for tests.
 */
public final class StandInServer {
    /** Overrides the data folder, which is otherwise {@code stubs/standin/data} under {@code user.dir}. */
    public static final String DATA_PROPERTY = "readerapp.server.data";

    /** The image host that the data files name; its /thumbs are served here. */
    private static final String IMAGE_HOST = "https://images.cyratra.com/";
    /** The host of the tweets' links that the data files name; its pages are served here over HTTPS. */
    private static final String LINK_HOST = "https://links.newsplace.example/";
    /** Made once per JVM, and set as HttpsURLConnection's default socket factory. */
    private static SSLContext sslContext;
    private static final List<String> TRACKING_PATHS = Arrays.asList("/libtrc/tr5", "/event");
    /** Paths where a POST creates a record, answered 201 Created like the push backend does. */
    private static final List<String> CREATE_PATHS = Collections.singletonList("/v2/users");

    private final HttpServer server;
    private final HttpsServer httpsServer;
    private final ExecutorService executor;
    private final File dataDir;
    private final List<Recorded> requests = new CopyOnWriteArrayList<>();

    private StandInServer(HttpServer server, HttpsServer httpsServer, ExecutorService executor, File dataDir) {
        this.server = server;
        this.httpsServer = httpsServer;
        this.executor = executor;
        this.dataDir = dataDir;
    }

    /** Starts on a free port of 127.0.0.1, and over HTTPS on another. */
    public static StandInServer start() {
        try {
            HttpServer httpServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            HttpsServer httpsServer = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            httpsServer.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
            ExecutorService executor = Executors.newCachedThreadPool(runnable -> {
                Thread thread = new Thread(runnable, "standin-server");
                thread.setDaemon(true);
                return thread;
            });
            String dataPath = System.getProperty(DATA_PROPERTY);
            File dataDir = dataPath != null && !dataPath.isEmpty()
                    ? new File(dataPath) : new File(System.getProperty("user.dir"), "stubs/standin/data");
            StandInServer standIn = new StandInServer(httpServer, httpsServer, executor, dataDir);
            for (HttpServer each : new HttpServer[]{httpServer, httpsServer}) {
                each.createContext("/", standIn::handle);
                each.setExecutor(executor);
                each.start();
            }
            return standIn;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Starts, and points every endpoint at this server by setting {@code readerapp.server}. */
    public static StandInServer startAndPoint() {
        StandInServer standIn = start();
        System.setProperty(Endpoints.PROPERTY, standIn.url());
        return standIn;
    }

    /** For example http://127.0.0.1:40123 */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** For example https://127.0.0.1:40124 */
    public String httpsUrl() {
        return "https://127.0.0.1:" + httpsServer.getAddress().getPort();
    }

    /**
     * A self-signed key for 127.0.0.1 made by the JDK's keytool into a temporary PKCS12 file; the context
     * trusts it and becomes HttpsURLConnection's default socket factory. The JDK's TLS reads every named curve
     * from the first provider that has EC parameters when it is first used, once per JVM; Conscrypt, which
     * Robolectric puts first, refuses some, so it is set aside while the context makes its first engine.
     */
    private static synchronized SSLContext sslContext() throws IOException {
        if (sslContext != null) {
            return sslContext;
        }
        File file = File.createTempFile("standin", ".p12");
        char[] password = "standin".toCharArray();
        try {
            file.delete();
            Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                    "-alias", "standin", "-keyalg", "RSA", "-keystore", file.getPath(), "-storetype", "PKCS12",
                    "-storepass", new String(password), "-dname", "CN=127.0.0.1", "-ext", "SAN=ip:127.0.0.1",
                    "-validity", "2").redirectErrorStream(true).start();
            String output = new String(readAll(keytool.getInputStream()), StandardCharsets.UTF_8);
            if (keytool.waitFor() != 0) {
                throw new IOException("keytool failed: " + output);
            }
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            try (InputStream in = Files.newInputStream(file.toPath())) {
                keyStore.load(in, password);
            }
            KeyManagerFactory keys = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
            keys.init(keyStore, password);
            TrustManagerFactory trust = TrustManagerFactory.getInstance("PKIX", "SunJSSE");
            trust.init(keyStore);
            SSLContext context = SSLContext.getInstance("TLS", "SunJSSE"); // not the provider Robolectric installs
            context.init(keys.getKeyManagers(), trust.getTrustManagers(), null);
            Provider conscrypt = Security.getProvider("Conscrypt");
            int position = Arrays.asList(Security.getProviders()).indexOf(conscrypt) + 1;
            Security.removeProvider("Conscrypt");
            try {
                context.createSSLEngine();
            } finally {
                if (conscrypt != null) {
                    Security.insertProviderAt(conscrypt, position);
                }
            }
            HttpsURLConnection.setDefaultSSLSocketFactory(context.getSocketFactory());
            sslContext = context;
            return context;
        } catch (GeneralSecurityException | InterruptedException e) {
            throw new IOException(e);
        } finally {
            file.delete();
        }
    }

    /** Stops serving, and clears {@code readerapp.server} if it points here. */
    public void stop() {
        server.stop(0);
        httpsServer.stop(0);
        executor.shutdownNow();
        if (url().equals(System.getProperty(Endpoints.PROPERTY))) {
            System.clearProperty(Endpoints.PROPERTY);
        }
    }

    /** Every request received so far, oldest first. */
    public List<Recorded> requests() {
        return new ArrayList<>(requests);
    }

    /** The requests whose path starts with the prefix, oldest first. */
    public List<Recorded> requests(String pathPrefix) {
        List<Recorded> result = new ArrayList<>();
        for (Recorded request : requests) {
            if (request.getPath().startsWith(pathPrefix)) {
                result.add(request);
            }
        }
        return result;
    }

    public void clear() {
        requests.clear();
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            URI uri = exchange.getRequestURI();
            String path = uri.getPath() == null || uri.getPath().isEmpty() ? "/" : uri.getPath();
            String method = exchange.getRequestMethod().toUpperCase(Locale.ROOT);
            Recorded recorded = new Recorded(method, path, uri.getRawQuery(), exchange.getRequestHeaders(),
                    new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8));
            requests.add(recorded);

            if (method.equals("GET") && path.equals("/recommendations")) {
                respond(exchange, 200, "application/json; charset=utf-8", recommendations(recorded));
                return;
            }
            File file = dataFile(path);
            if (!method.equals("GET") && !method.equals("HEAD")) {
                if (file != null) {
                    respond(exchange, 200, contentType(file.getName()), Files.readAllBytes(file.toPath()));
                } else {
                    int status = method.equals("POST") && CREATE_PATHS.contains(path) ? 201 : 200;
                    respond(exchange, status, "application/json; charset=utf-8", "{}".getBytes(StandardCharsets.UTF_8));
                }
            } else if (file != null) {
                respond(exchange, 200, contentType(file.getName()), served(file));
            } else if (TRACKING_PATHS.contains(path)) {
                respond(exchange, 200, "application/json; charset=utf-8", "{}".getBytes(StandardCharsets.UTF_8));
            } else if (path.matches("/thumbs(,[^/]*)?/[^/]+\\.png")) { // with or without the CDN's size parameters
                // The size parameters are ignored and every thumbnail is 64x64, while the image
                // CDN returns the width and height those parameters ask for.
                respond(exchange, 200, "image/png", solidPng(path.hashCode()));
            } else {
                byte[] page = articlePage(path);
                if (page != null) {
                    respond(exchange, 200, "text/html; charset=utf-8", page);
                } else {
                    respond(exchange, 404, "text/plain; charset=utf-8", ("Not found: " + path).getBytes(StandardCharsets.UTF_8));
                }
            }
        } catch (RuntimeException e) {
            respond(exchange, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    private static void respond(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        boolean noBody = exchange.getRequestMethod().equalsIgnoreCase("HEAD");
        exchange.sendResponseHeaders(status, noBody ? -1 : body.length);
        if (!noBody) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
    }

    /** data/<path>, or data/<path>.json; null when neither is a file inside the data folder. */
    private File dataFile(String path) throws IOException {
        if (path.contains("..")) {
            return null;
        }
        for (String candidate : new String[]{path, path + ".json"}) {
            File file = new File(dataDir, candidate);
            if (file.isFile() && file.getCanonicalPath().startsWith(dataDir.getCanonicalPath() + File.separator)) {
                return file;
            }
        }
        return null;
    }

    private static String contentType(String name) {
        String lower = name.toLowerCase(Locale.ROOT);
        String extension = lower.contains(".") ? lower.substring(lower.lastIndexOf('.') + 1) : "";
        switch (extension) {
            case "json": return "application/json; charset=utf-8";
            case "png": return "image/png";
            case "jpg":
            case "jpeg": return "image/jpeg";
            case "gif": return "image/gif";
            case "webp": return "image/webp";
            case "html":
            case "htm": return "text/html; charset=utf-8";
            case "xml":
            case "rss": return "application/xml; charset=utf-8";
            case "txt": return "text/plain; charset=utf-8";
            case "js": return "application/javascript; charset=utf-8";
            case "css": return "text/css; charset=utf-8";
            case "mp4": return "video/mp4";
            case "m3u8": return "application/vnd.apple.mpegurl";
            default: return "application/octet-stream";
        }
    }

    /**
     * A data file as served: in JSON, the image host's URLs resolved through {@link Endpoints} (this server's
     * /thumbs), the link host's URLs at this server's HTTPS address.
     */
    private byte[] served(File file) throws IOException {
        byte[] bytes = Files.readAllBytes(file.toPath());
        if (!contentType(file.getName()).contains("json")) {
            return bytes;
        }
        return new String(bytes, StandardCharsets.UTF_8).replace(IMAGE_HOST, Endpoints.resolve(IMAGE_HOST))
                .replace(LINK_HOST, httpsUrl() + "/").getBytes(StandardCharsets.UTF_8);
    }

    private List<JsonObject> articles() throws IOException {
        File file = new File(dataDir, "articles.json");
        List<JsonObject> result = new ArrayList<>();
        if (file.isFile()) {
            String text = new String(served(file), StandardCharsets.UTF_8);
            for (JsonElement element : JsonParser.parseString(text).getAsJsonArray()) {
                result.add(element.getAsJsonObject());
            }
        }
        return result;
    }

    /**
     * One entry per placement parameter: the articles whose category (or type, for video and sponsored)
     * the placement name contains come first, then the rest in file order; page n skips n * count.
     */
    private byte[] recommendations(Recorded request) throws IOException {
        List<JsonObject> articles = articles();
        int page = 0;
        List<String> pages = request.getQueryParameters("page");
        if (!pages.isEmpty()) {
            page = Math.max(0, parseInt(pages.get(0), 0));
        }
        JsonArray placements = new JsonArray();
        for (String placement : request.getQueryParameters("placement")) {
            int colon = placement.lastIndexOf(':');
            String name = colon < 0 ? placement : placement.substring(0, colon);
            int count = colon < 0 ? 1 : Math.max(0, parseInt(placement.substring(colon + 1), 1));
            String lowerName = name.toLowerCase(Locale.ROOT);
            List<JsonObject> ordered = new ArrayList<>();
            List<JsonObject> rest = new ArrayList<>();
            for (JsonObject article : articles) {
                String category = string(article, "category").toLowerCase(Locale.ROOT);
                String type = string(article, "type").toLowerCase(Locale.ROOT);
                boolean matches = (!category.isEmpty() && lowerName.contains(category))
                        || (!type.isEmpty() && !type.equals("text") && lowerName.contains(type));
                (matches ? ordered : rest).add(article);
            }
            ordered.addAll(rest);
            JsonArray items = new JsonArray();
            long from = (long) page * count;
            for (long i = from; i < Math.min(ordered.size(), from + count); i++) {
                items.add(apiItem(ordered.get((int) i)));
            }
            JsonObject entry = new JsonObject();
            entry.addProperty("name", name);
            if (items.size() > 0) {
                entry.addProperty("id", UUID.randomUUID().toString());
            }
            entry.add("items", items);
            placements.add(entry);
        }
        JsonObject response = new JsonObject();
        response.add("placements", placements);
        return response.toString().getBytes(StandardCharsets.UTF_8);
    }

    /**
     * An article as the recommendations API answers an item: its title also as "name", its origin
     * (sponsored or organic), the thumbnail as a list of images with their "url", the creation time
     * in RFC 1123 form.
     */
    private static JsonObject apiItem(JsonObject article) {
        JsonObject item = article.deepCopy();
        item.addProperty("name", string(article, "title"));
        item.addProperty("origin", string(article, "type").equalsIgnoreCase("sponsored") ? "sponsored" : "organic");
        JsonObject image = new JsonObject();
        image.addProperty("url", thumbnailUrl(article));
        JsonArray thumbnail = new JsonArray();
        thumbnail.add(image);
        item.add("thumbnail", thumbnail);
        String created = string(article, "created");
        if (!created.isEmpty() && Character.isDigit(created.charAt(0))) { // ISO form; RFC 1123 stays as it is
            item.addProperty("created", DateTimeFormatter.RFC_1123_DATE_TIME.format(OffsetDateTime.parse(created)));
        }
        return item;
    }

    /** A small HTML page with Open Graph tags for the article whose url has this path, or null. */
    private byte[] articlePage(String path) throws IOException {
        for (JsonObject article : articles()) {
            String url = string(article, "url");
            if (!url.isEmpty() && path.equals(URI.create(url).getPath())) {
                String title = html(string(article, "title"));
                String description = html(string(article, "description"));
                // Only the title, description, image and url Open Graph tags are written, a small
                // part of what a real article page carries.
                String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title>"
                        + "<meta property=\"og:title\" content=\"" + title + "\">"
                        + "<meta property=\"og:description\" content=\"" + description + "\">"
                        + "<meta property=\"og:image\" content=\"" + html(thumbnailUrl(article)) + "\">"
                        + "<meta property=\"og:url\" content=\"" + html(url) + "\">"
                        + "</head><body><h1>" + title + "</h1><p>" + description + "</p></body></html>";
                return page.getBytes(StandardCharsets.UTF_8);
            }
        }
        return null;
    }

    private static String html(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** The article's thumbnail URL: the "thumbnail" string, or the url of its first entry when it is a list. */
    private static String thumbnailUrl(JsonObject article) {
        JsonElement value = article.get("thumbnail");
        if (value != null && value.isJsonArray() && value.getAsJsonArray().size() > 0) {
            JsonElement first = value.getAsJsonArray().get(0);
            return first.isJsonObject() ? string(first.getAsJsonObject(), "url") : first.getAsString();
        }
        return string(article, "thumbnail");
    }

    private static String string(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static int parseInt(String text, int fallback) {
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** A 64x64 PNG of one colour taken from the seed. */
    static byte[] solidPng(int seed) {
        int size = 64;
        byte r = (byte) (64 + (seed & 0x7f)), g = (byte) (64 + ((seed >> 8) & 0x7f)), b = (byte) (64 + ((seed >> 16) & 0x7f));
        byte[] raw = new byte[size * (1 + size * 3)];
        for (int y = 0, i = 0; y < size; y++) {
            raw[i++] = 0; // filter: none
            for (int x = 0; x < size; x++) {
                raw[i++] = r;
                raw[i++] = g;
                raw[i++] = b;
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        ByteArrayOutputStream compressed = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        while (!deflater.finished()) {
            compressed.write(buffer, 0, deflater.deflate(buffer));
        }
        deflater.end();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'}, 0, 8);
        ByteBuffer header = ByteBuffer.allocate(13).putInt(size).putInt(size);
        header.put((byte) 8).put((byte) 2).put((byte) 0).put((byte) 0).put((byte) 0); // 8-bit RGB
        chunk(png, "IHDR", header.array());
        chunk(png, "IDAT", compressed.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream png, String type, byte[] data) {
        byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(data);
        png.write(ByteBuffer.allocate(4).putInt(data.length).array(), 0, 4);
        png.write(typeBytes, 0, 4);
        png.write(data, 0, data.length);
        png.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array(), 0, 4);
    }

    /** One request as the server received it. */
    public static final class Recorded {
        private final String method;
        private final String path;
        private final String query;
        private final Map<String, List<String>> headers;
        private final String body;

        Recorded(String method, String path, String query, Map<String, List<String>> headers, String body) {
            this.method = method;
            this.path = path;
            this.query = query == null ? "" : query;
            Map<String, List<String>> copy = new LinkedHashMap<>();
            for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
                copy.put(entry.getKey(), Collections.unmodifiableList(new ArrayList<>(entry.getValue())));
            }
            this.headers = Collections.unmodifiableMap(copy);
            this.body = body;
        }

        public String getMethod() {
            return method;
        }

        public String getPath() {
            return path;
        }

        /** The raw (still encoded) query, "" when there is none. */
        public String getQuery() {
            return query;
        }

        public Map<String, List<String>> getHeaders() {
            return headers;
        }

        /** The first value of the header, matched ignoring case, or null. */
        public String getHeader(String name) {
            for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
                if (entry.getKey().equalsIgnoreCase(name) && !entry.getValue().isEmpty()) {
                    return entry.getValue().get(0);
                }
            }
            return null;
        }

        /** The decoded values of a query parameter, in order; empty when absent. */
        public List<String> getQueryParameters(String name) {
            List<String> values = new ArrayList<>();
            for (String pair : query.split("&")) {
                if (pair.isEmpty()) {
                    continue;
                }
                int equals = pair.indexOf('=');
                String key = decode(equals < 0 ? pair : pair.substring(0, equals));
                if (key.equals(name)) {
                    values.add(equals < 0 ? "" : decode(pair.substring(equals + 1)));
                }
            }
            return values;
        }

        /** The first decoded value of a query parameter, or null. */
        public String getQueryParameter(String name) {
            List<String> values = getQueryParameters(name);
            return values.isEmpty() ? null : values.get(0);
        }

        public String getBody() {
            return body;
        }

        private static String decode(String text) {
            try {
                return URLDecoder.decode(text, "UTF-8");
            } catch (Exception e) {
                return text;
            }
        }

        @Override
        public String toString() {
            return method + " " + path + (query.isEmpty() ? "" : "?" + query);
        }
    }
}
