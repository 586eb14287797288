// Stand-in for the app's own server and the video hosts, which cannot be had here (JDK only).
// It answers each request the app builds, by the token that follows the address, from the data
// files under stubs/data (system property "stubs.data"), and records every request it receives.
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StubServer {
    public static final int PORT = 18642;
    private static final String BASE = "/ootrqoussprrsrsou", DETAIL = "qururtrrruusuqrro", PROBE = "/utuqsqpusouruouqr",
            PAGE = "/orpuospttpqrttprr", STREAM = "tpsootqrtttrupusr";
    // Every token the app puts in a URL; a value runs from its token to the next one.
    private static final List<String> TOKENS = Arrays.asList("ootrqoussprrsrsou", "orpuospttpqrttprr", "porqottspoqqtosqs",
            "pqtsrptqotqoosrop", "ptsouoortpquqqtup", "qpupsrtruqooopqtr", "qtoprososottrprqu", "qtpqsrpupqrtppqtu",
            "qtsupoossqosruutu", "qururtrrruusuqrro", "tooqpqpqstprsqoqt", "toossustppoqssuqs", "tpsootqrtttrupusr",
            "tstsqttsquqttosot", "uoqossutrtruortru", "uotqqqrtursouturr", "usrspuqousptuposo", "utuqsqpusouruouqr",
            "api_config", "api_category", "api_search", "api_more", "api_dictionary");
    private static final Map<Integer, StubServer> RUNNING = new HashMap<>();

    private final List<String> received = Collections.synchronizedList(new ArrayList<>());
    private final Path data = Paths.get(System.getProperty("stubs.data", "stubs/data"));
    private final HttpServer server;
    private final ExecutorService pool;
    private final int port;

    private StubServer(int port) throws IOException {
        this.port = port;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(pool);
        server.createContext("/", this::handle);
        server.start();
    }

    public static synchronized StubServer start(int port) {
        StubServer s = RUNNING.get(port);
        if (s == null) {
            try {
                s = new StubServer(port);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            RUNNING.put(port, s);
        }
        return s;
    }

    public void stop() {
        synchronized (StubServer.class) {
            RUNNING.remove(port);
        }
        server.stop(0);
        pool.shutdownNow();
    }

    public List<String> received() {
        synchronized (received) {
            return new ArrayList<>(received);
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath(), query = ex.getRequestURI().getQuery();
        received.add(query == null ? path : path + "?" + query);
        try {
            route(ex, path);
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private void route(HttpExchange ex, String path) throws IOException {
        if (path.startsWith(BASE)) {
            String r = path.substring(BASE.length());
            if (r.startsWith("api_config")) {
                file(ex, "config.json");
            } else if (r.startsWith("api_category") || r.startsWith("api_more")) {
                String tag = " " + value(r, r.startsWith("api_more") ? "api_more" : "api_category") + " ";
                list(ex, m -> (" " + field(m, "tags") + " ").contains(tag));
            } else if (r.startsWith("api_search")) {
                String q = value(r, "api_search").toLowerCase();
                list(ex, m -> field(m, "texttitle_el").toLowerCase().contains(q));
            } else if (r.startsWith("api_dictionary")) {
                file(ex, "dictionary.json");
            } else if (r.startsWith(DETAIL)) {
                file(ex, "detail_" + value(r, DETAIL) + ".json");
            } else if (r.startsWith("qtpqsrpupqrtppqtu") || r.startsWith("uotqqqrtursouturr")) {
                send(ex, 200, "text/plain", "OK".getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 404, "text/plain", new byte[0]);
            }
        } else if (path.startsWith(PROBE)) {
            file(ex, "drive/" + value(path.substring(1), PROBE.substring(1)) + ".html");
        } else if (path.startsWith(PAGE) && path.contains(STREAM)) {
            String page = text("drive/" + value(path.substring(1), PAGE.substring(1)) + ".html"), v = value(path, STREAM);
            file(ex, page != null && v.matches("[A-Za-z0-9]+") && page.contains("=\"" + v + "\"") ? "media/sample.mp4" : "");
        } else if (path.startsWith(PAGE)) {
            file(ex, "drive/" + value(path.substring(1), PAGE.substring(1)) + ".html");
        } else if (path.matches("/host/[a-z0-9]+/[A-Za-z0-9_-]+")) {
            String[] p = path.split("/");
            String auth = ex.getRequestHeaders().getFirst("Authorization");
            if (p[2].equals("tb") && (auth == null || !auths().contains(auth))) {
                send(ex, 403, "text/plain", new byte[0]);
                return;
            }
            String f = "host/" + p[2] + "/" + p[3] + ".html";
            ex.getResponseHeaders().add("Set-Cookie", "hostsession=" + p[2] + p[3] + "; Path=/");
            file(ex, Files.exists(data.resolve(f)) || !p[3].startsWith("dead") ? f : "host/dead.html");
        } else {
            file(ex, path.substring(1));
        }
    }

    /** The value after token in r, up to the next token or the end. */
    private static String value(String r, String token) {
        int start = r.indexOf(token) + token.length(), end = r.length();
        for (String t : TOKENS) {
            int i = r.indexOf(t, start);
            if (i >= 0 && i < end) end = i;
        }
        return r.substring(start, end);
    }

    private static String field(String json, String key) {
        Matcher m = Pattern.compile("\"" + key + "\":\"((?:[^\"\\\\]|\\\\.)*)\"").matcher(json);
        return m.find() ? m.group(1) : "";
    }

    private List<String> movies() throws IOException {
        List<String> out = new ArrayList<>();
        for (String line : Files.readAllLines(data.resolve("movies.jsonl"), StandardCharsets.UTF_8)) {
            if (!line.isBlank()) out.add(line);
        }
        return out;
    }

    private List<String> auths() throws IOException {
        List<String> out = new ArrayList<>();
        try (var files = Files.newDirectoryStream(data, "detail_*.json")) {
            for (Path f : files) out.add(field(Files.readString(f).replace("\": \"", "\":\""), "auth"));
        }
        return out;
    }

    private void list(HttpExchange ex, Predicate<String> keep) throws IOException {
        String items = String.join(",", movies().stream().filter(keep).toArray(String[]::new));
        send(ex, 200, "application/json; charset=utf-8", fill("{\"kalbe\":{\"gotyoudata\":[" + items + "]}}"));
    }

    private String text(String name) throws IOException {
        Path f = data.resolve(name).normalize();
        return f.startsWith(data.normalize()) && Files.isRegularFile(f) ? Files.readString(f) : null;
    }

    private byte[] fill(String s) {
        return s.replace("{base}", "http://127.0.0.1:" + port).getBytes(StandardCharsets.UTF_8);
    }

    private void file(HttpExchange ex, String name) throws IOException {
        Path f = data.resolve(name).normalize();
        if (!f.startsWith(data.normalize()) || !Files.isRegularFile(f)) {
            send(ex, 404, "text/plain", new byte[0]);
        } else if (name.endsWith(".mp4") || name.endsWith(".png")) {
            media(ex, Files.readAllBytes(f), name.endsWith(".mp4") ? "video/mp4" : "image/png");
        } else {
            String type = name.endsWith(".json") ? "application/json" : name.endsWith(".vtt") ? "text/vtt" : "text/html";
            send(ex, 200, type + "; charset=utf-8", fill(Files.readString(f)));
        }
    }

    /** Binary body; honours "Range: bytes=N-" and "bytes=N-M". */
    private void media(HttpExchange ex, byte[] b, String type) throws IOException {
        String range = ex.getRequestHeaders().getFirst("Range");
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        Matcher m = Pattern.compile("bytes=(\\d+)-(\\d*)").matcher(range == null ? "" : range);
        if (!m.matches()) {
            send(ex, 200, type, b);
            return;
        }
        long from = Long.parseLong(m.group(1)), to = m.group(2).isEmpty() ? b.length - 1 : Math.min(b.length - 1, Long.parseLong(m.group(2)));
        if (from > to) {
            ex.getResponseHeaders().set("Content-Range", "bytes */" + b.length);
            send(ex, 416, type, new byte[0]);
            return;
        }
        ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + b.length);
        send(ex, 206, type, Arrays.copyOfRange(b, (int) from, (int) to + 1));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
