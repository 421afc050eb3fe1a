// Stand-in server of the app's backend (not the real one): a small working replacement that keeps
// its state in memory, seeded from stubserver/seed.json. It serves the JSON API (/v0321/...), the
// web pages the WebViews load, generated PNG placeholders under /img/ and uploaded files under
// /files/, all on one loopback host and port.
// Start it with: java -cp <classes>:<gson.jar> stubserver.StubServer 8080
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public class StubServer {
    private final Store store;
    private final Api api;
    private final Pages pages;
    private final String url;
    private volatile boolean verbose;

    private StubServer(int port) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        url = "http://127.0.0.1:" + http.getAddress().getPort();
        store = new Store(url);
        api = new Api(store);
        pages = new Pages(store);
        ExecutorService pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stubserver");
            t.setDaemon(true);
            return t;
        });
        http.createContext("/", this::handle);
        http.setExecutor(pool);
        http.start();
    }

    /** Starts a server on 127.0.0.1:port (0 = a free port). */
    public static StubServer start(int port) throws IOException {
        return new StubServer(port);
    }

    /** e.g. "http://127.0.0.1:8080"; the value for -Dcancan.server. */
    public String url() {
        return url;
    }

    /** Reloads the seed and forgets orders, evaluations, favourites, codes, uploads and the log. */
    public void reset() {
        synchronized (store) {
            store.load();
        }
    }

    /** The server's log: requests and the "SMS to <mobile>: <code>" lines. */
    public List<String> log() {
        synchronized (store.log) {
            return new ArrayList<>(store.log);
        }
    }

    /** The last SMS code logged for the mobile, or null. */
    public String smsCode(String mobile) {
        String prefix = "SMS to " + mobile + ": ";
        String code = null;
        for (String line : log()) {
            if (line.startsWith(prefix)) {
                code = line.substring(prefix.length());
            }
        }
        return code;
    }

    public static void main(String[] args) throws IOException {
        StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        server.verbose = true;
        System.out.println("Stand-in server on " + server.url() + "  (run the app with -Dcancan.server=" + server.url() + ")");
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            byte[] body = ex.getRequestBody().readAllBytes();
            // paths are matched without case (the app calls /v0321/shop/GetMenu)
            String path = ex.getRequestURI().getPath();
            String lower = path.toLowerCase(Locale.ROOT);
            Map<String, String> query = query(ex.getRequestURI().getRawQuery());
            String line = ex.getRequestMethod() + " " + path;
            store.log.add(line);
            if (verbose) {
                System.out.println(line);
            }
            if (lower.startsWith("/img/")) {
                send(ex, 200, "image/png", png(lower));
                return;
            }
            if (lower.startsWith("/files/")) {
                byte[] file;
                synchronized (store) {
                    file = store.files.get(lower.substring(7));
                }
                if (file == null) {
                    send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(ex, 200, lower.endsWith(".png") ? "image/png" : "image/jpeg", file);
                }
                return;
            }
            String page;
            synchronized (store) {
                page = pages.page(lower, query);
            }
            if (page != null) {
                send(ex, 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
                return;
            }
            JsonObject envelope;
            int status = 200;
            try {
                JsonElement detail = null;
                if (lower.startsWith("/v0321/")) {
                    synchronized (store) {
                        detail = api.call(lower.substring(7), body, ex.getRequestHeaders().getFirst("Content-Type"));
                    }
                }
                if (detail == null) {
                    status = 404;
                    envelope = envelope("404", "没有这个接口: " + path, "");
                } else {
                    envelope = new JsonObject();
                    envelope.addProperty("Code", "200");
                    envelope.addProperty("Message", "成功");
                    envelope.add("Detail", detail);
                }
            } catch (Api.Fail f) {
                envelope = envelope(f.code, f.getMessage(), "");
            }
            send(ex, status, "application/json; charset=utf-8", envelope.toString().getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 200, "application/json; charset=utf-8",
                    envelope("500", "服务器错误: " + e, "").toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    private static JsonObject envelope(String code, String message, String detail) {
        JsonObject o = new JsonObject();
        o.addProperty("Code", code);
        o.addProperty("Message", message);
        o.addProperty("Detail", detail);
        return o;
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    q.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8).toLowerCase(Locale.ROOT),
                            URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return q;
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** A 64×64 PNG of one colour, picked from the name, as the placeholder of every seed image. */
    static byte[] png(String name) throws IOException {
        int[] palette = {0xE57373, 0x81C784, 0x64B5F6, 0xFFB74D, 0xBA68C8, 0x4DB6AC, 0xA1887F, 0x90A4AE};
        int rgb = palette[Math.floorMod(name.hashCode(), palette.length)];
        int size = 64;
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < size; y++) {
            raw.write(0);
            for (int x = 0; x < size; x++) {
                raw.write(rgb >> 16);
                raw.write(rgb >> 8);
                raw.write(rgb);
            }
        }
        ByteArrayOutputStream zipped = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(zipped)) {
            raw.writeTo(z);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(size).putInt(size).put((byte) 8).put((byte) 2)
                .put((byte) 0).put((byte) 0).put((byte) 0).array());
        chunk(out, "IDAT", zipped.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.ISO_8859_1);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.write(ByteBuffer.allocate(4).putInt(data.length).array());
        out.write(t);
        out.write(data);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }
}
