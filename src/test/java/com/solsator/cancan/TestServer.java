package com.solsator.cancan;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import stubserver.StubServer;

/**
 * The stand-in server (stubs/stubserver) for tests: started once per JVM on a free loopback port,
 * with System property cancan.server pointed at it. Call {@link #url()} (e.g. in a static
 * initializer or @BeforeClass) before the app's Constants load. Robolectric gives each sandbox its
 * own copy of these classes, so the running instance is kept in System.getProperties() and
 * reached by reflection.
 */
public final class TestServer {
    private static final String KEY = "cancan.server.instance";

    private TestServer() {
    }

    /** Base URL of the server, e.g. "http://127.0.0.1:41234"; starts it on first use. */
    public static String url() {
        synchronized (System.getProperties()) {
            if (System.getProperties().get(KEY) == null) {
                try {
                    StubServer server = StubServer.start(0);
                    System.getProperties().put(KEY, server);
                    System.setProperty("cancan.server", server.url());
                } catch (IOException e) {
                    throw new IllegalStateException(e);
                }
            }
            return System.getProperty("cancan.server");
        }
    }

    /** Reloads the seed: drops orders, evaluations, favourites, codes, uploads and the log. */
    public static void reset() {
        call("reset");
    }

    /** The last SMS code the server logged for the mobile, or null. */
    public static String smsCode(String mobile) {
        return (String) call("smsCode", mobile);
    }

    /** The server's log: requests and the "SMS to <mobile>: <code>" lines. */
    @SuppressWarnings("unchecked")
    public static List<String> log() {
        return (List<String>) call("log");
    }

    /** POSTs json to url() + path (e.g. "/v0321/Order/SelectByMem") and returns the response body. */
    public static String post(String path, String json) {
        return post(path, "application/json", json.getBytes(StandardCharsets.UTF_8));
    }

    public static String post(String path, String contentType, byte[] body) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(url() + path).openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", contentType);
            try (OutputStream out = c.getOutputStream()) {
                out.write(body);
            }
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
                in.transferTo(reply);
            }
            return reply.toString(StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Object call(String name, Object... args) {
        url();
        Object server = System.getProperties().get(KEY);
        try {
            for (Method m : server.getClass().getMethods()) {
                if (m.getName().equals(name) && m.getParameterCount() == args.length) {
                    return m.invoke(server, args);
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        throw new IllegalStateException("no " + name + " on " + server.getClass());
    }
}
