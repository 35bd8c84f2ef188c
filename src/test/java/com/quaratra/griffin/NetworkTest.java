/*
 * Exercises the HTTP helpers on PlatformUtils and the event tracking on AdNetworkManager against a
 * local HttpServer bound to a free loopback port. The server records each request as one line in
 * got and picks its reply from the end of the path. An "empty" path gets no body, "ok" gets
 * "hello", and anything else gets "data". "missing" returns 404, "etag" and "badtag" add an etag
 * header, and every reply carries an x-tc-digest of "abc". The async helpers return Futures, and
 * polled turns one into the engine calls that processing its result produced. The tracking tests
 * point the JVM HTTP proxy at this server, so requests meant for the ad host arrive here with
 * their full URL.
 */
package com.quaratra.griffin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.quaratra.familyguy.StartGame;
import com.sun.net.httpserver.HttpServer;

import engine.Engine;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboCursor;

@RunWith(RobolectricTestRunner.class)
public class NetworkTest {
    private static final String DATA_MD5 = "8d777f385d3dfec8815d20f7496026dc"; // of "data"
    /**
     * The server's handler thread adds entries while the test thread reads and removes them, hence
     * the thread-safe list.
     */
    private final List<String> got = new CopyOnWriteArrayList<>();
    /**
     * Captured per test instance so that stop can restore the proxy properties the tracking tests
     * overwrite.
     */
    private final String[] proxy = {System.getProperty("http.proxyHost"), System.getProperty("http.proxyPort")};
    private HttpServer server;
    private String url;

    @Before
    public void start() throws Exception {
        StartGame.launch();
        // Port 0 lets the system choose a free port; a backlog of 0 uses the system default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            // The record holds the method, the URI, the Host, RPC, User-Agent and Content-Type
            // headers, and the body; an absent header prints as null. For a proxied request the
            // URI is the absolute target URL.
            got.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " Host:"
                    + exchange.getRequestHeaders().getFirst("Host") + " RPC:"
                    + exchange.getRequestHeaders().getFirst("RPC") + " UA:"
                    + exchange.getRequestHeaders().getFirst("User-Agent") + " Type:"
                    + exchange.getRequestHeaders().getFirst("Content-Type") + " Body:"
                    + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            // The suffix checks run in order. "/plain" and "/config.plain" match neither "empty"
            // nor "ok", so they get "data".
            byte[] body = path.endsWith("empty") ? new byte[0] : path.endsWith("ok") ? "hello".getBytes() : "data".getBytes();
            exchange.getResponseHeaders().add("x-tc-digest", "abc");
            if (path.endsWith("etag")) exchange.getResponseHeaders().add("etag", DATA_MD5.toUpperCase());
            if (path.endsWith("badtag")) exchange.getResponseHeaders().add("etag", "0123");
            // A length of -1 tells HttpServer that no body follows; writing the empty array
            // afterwards sends nothing.
            exchange.sendResponseHeaders(path.endsWith("missing") ? 404 : 200, body.length == 0 ? -1 : body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stop() {
        setProxy(proxy[0], proxy[1]);
        server.stop(0);
    }

    /** Points the JVM's HTTP proxy setting at host:port, or clears it for null. */
    private static void setProxy(String host, String port) {
        if (host == null) System.clearProperty("http.proxyHost"); else System.setProperty("http.proxyHost", host);
        if (port == null) System.clearProperty("http.proxyPort"); else System.setProperty("http.proxyPort", port);
    }

    /** Waits for the request, then lets the engine poll: the engine's calls for it. */
    private static String polled(Future<?> request) throws Exception {
        // The timeout makes a stuck request fail the test instead of hanging it.
        request.get(10, TimeUnit.SECONDS);
        // Resetting right before processing limits the returned text to the calls that
        // processAsyncResults makes; it is an empty string when there are none.
        Engine.reset();
        PlatformUtils.processAsyncResults();
        return String.join("\n", Engine.calls());
    }

    private static String unreachable() throws Exception {
        // The port is bound and then closed on return, so the URL names a loopback port with
        // nothing listening and connecting to it fails.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            return "http://127.0.0.1:" + socket.getLocalPort();
        }
    }

    @Test
    public void webRequestPostsTheBodyAndHandsTheEngineTheAnswer() throws Exception {
        // The arguments are the URL, the form body, the RPC header value, callback 5 and request
        // id 7; the last two reappear in the engine call as callback=5 and requestId=7.
        String call = polled(PlatformUtils.webRequestAsync(url + "/ok", "a=1&b=x%20y", "rpc1", 5L, 7));

        // The body goes out unchanged as a POST with the form content type and the game's user
        // agent.
        assertEquals("POST /ok Host:127.0.0.1:" + server.getAddress().getPort() + " RPC:rpc1 UA:"
                + PlatformUtils.getUserAgent() + " Type:application/x-www-form-urlencoded; charset=utf-8 Body:a=1&b=x%20y",
                got.get(0));
        assertTrue(call, call.startsWith("WebRequest.doCallback("));
        // The checksum field is filled from the reply's x-tc-digest header.
        assertTrue(call, call.contains("callback=5, success=true, body=hello, checksum=abc, statusCode=200, requestId=7"));
    }

    @Test
    public void webRequestFailuresAndCancel() throws Exception {
        String call = polled(PlatformUtils.webRequestAsync(url + "/missing", "", "r", 1L, 1));
        // A 404 still passes the reply body and checksum to the engine, but with success=false.
        assertTrue(call, call.contains("success=false, body=data, checksum=abc, statusCode=404"));
        call = polled(PlatformUtils.webRequestAsync(unreachable(), "", "r", 1L, 2));
        // When the connection fails, the engine gets body=null, an empty checksum and status 0.
        assertTrue(call, call.contains("success=false, body=null, checksum=, statusCode=0"));

        Future<?> request = PlatformUtils.webRequestAsync(url + "/ok", "", "r", 1L, 3);
        request.get(10, TimeUnit.SECONDS);
        // Cancelling after the request has finished but before polling suppresses its callback
        // entirely, so polling returns an empty string.
        PlatformUtils.cancelAsyncWebRequest(request);
        assertEquals("", polled(request));

        assertEquals("hello", new String(PlatformUtils.webRequestSync(url + "/ok", "", "r")));
        // A failed synchronous request returns an empty array rather than null or an exception.
        assertArrayEquals(new byte[0], PlatformUtils.webRequestSync(unreachable(), "", "r"));
    }

    @Test
    public void downloadWritesTheFile() throws Exception {
        File file = new File(PlatformUtils.getStorageDir(), "got.txt");
        String call = polled(PlatformUtils.downloadUrlAsync(url + "/ok", file.getPath(), 9L));

        // A download reports its callback id, the target path, success and the HTTP status.
        assertTrue(call, call.contains("callback=9, targetPath=" + file.getPath() + ", success=true, statusCode=200"));
        assertEquals("hello", new String(Files.readAllBytes(file.toPath())));
    }

    @Test
    public void downloadFailuresKeepTheOldFileAndEtagsAreChecked() throws Exception {
        File file = new File(PlatformUtils.getStorageDir(), "got.txt");
        Files.write(file.toPath(), "old".getBytes());
        // A 404 download fails and leaves the existing file as it was.
        assertTrue(polled(PlatformUtils.downloadUrlAsync(url + "/missing", file.getPath(), 1L)).contains("success=false, statusCode=404"));
        // A 200 reply with no body also counts as a failure, reported as status -1.
        assertTrue(polled(PlatformUtils.downloadUrlAsync(url + "/empty", file.getPath(), 1L)).contains("success=false, statusCode=-1"));
        assertEquals("old", new String(Files.readAllBytes(file.toPath())));

        // With validate_etag on, both a mismatching etag and a missing one fail with status -1.
        PlatformUtils.setBooleanPreference("validate_etag", true);
        for (String path : new String[] {"/badtag", "/plain"}) {
            String call = polled(PlatformUtils.downloadUrlAsync(url + path, file.getPath(), 1L));
            assertTrue(path + ": " + call, call.contains("success=false, statusCode=-1"));
        }
        assertEquals("old", new String(Files.readAllBytes(file.toPath())));
        // An upper-case etag matching the body's digest passes, and so does "/config.plain" with
        // no etag at all, unlike "/plain".
        for (String path : new String[] {"/etag", "/config.plain"}) {
            String call = polled(PlatformUtils.downloadUrlAsync(url + path, file.getPath(), 1L));
            assertTrue(path + ": " + call, call.contains("success=true, statusCode=200"));
        }
        assertEquals("data", new String(Files.readAllBytes(file.toPath())));
    }

    private String tracked() throws InterruptedException {
        // Waits up to 500 times 10 ms, about five seconds, for the request to arrive, then
        // requires that exactly one arrived.
        for (int i = 0; i < 500 && got.isEmpty(); i++) Thread.sleep(10);
        assertEquals(1, got.size());
        // Removing the record leaves got empty for any later check.
        return got.remove(0);
    }

    @Test
    public void trackEventSendsOneGet() throws Exception {
        setProxy("127.0.0.1", String.valueOf(server.getAddress().getPort()));
        // A cursor registered for the attribution content URI supplies "attr1", which the request
        // sends as fb_attr_id.
        RoboCursor aid = new RoboCursor();
        aid.setColumnNames(Arrays.asList(PlatformFacebook.ATTRIBUTION_ID_COLUMN_NAME));
        aid.setResults(new Object[][] {{"attr1"}});
        shadowOf(PlatformUtils.getActivity().getContentResolver()).setCursor(PlatformFacebook.ATTRIBUTION_ID_CONTENT_URI, aid);
        // The arguments are user id, event type, name and app id. The space in "u 1" is sent
        // form-encoded as "+", and unique is filled with 32 generated hex digits.
        AdNetworkManager.nanigansEvent("u 1", "install", "launch", "fb9");

        String request = tracked();
        assertTrue(request, request.matches("GET http://api\\.nanigans\\.com/mobile\\.php\\?type=install&fb_app_id=fb9"
                + "&fb_attr_id=attr1&user_id=u\\+1&name=launch&unique=[0-9a-f]{32} Host:api\\.nanigans\\.com .*"));
    }

    @Test
    public void trackEventRules() throws Exception {
        setProxy("127.0.0.1", String.valueOf(server.getAddress().getPort()));
        // A blank user id, an empty type and a null name each send nothing. tracked would fail if
        // any of these produced a request besides the one below.
        AdNetworkManager.trackEvent(" ", "buy", "n", "f");
        AdNetworkManager.trackEvent("u", "", "n", "f");
        AdNetworkManager.trackEvent("u", "buy", null, "f");
        // A parameter with several values expands to indexed keys sku[0] and sku[1]. A given
        // "unique" value replaces the generated one, and fb_app_id is sent empty.
        AdNetworkManager.trackNanigansEvent("u", "buy", "n",
                new AdNetworkManager.NanigansEventParameter("sku", "a", "b"),
                new AdNetworkManager.NanigansEventParameter("unique", "id1"));

        String request = tracked();
        assertTrue(request, request.startsWith("GET http://api.nanigans.com/mobile.php?type=buy&fb_app_id="
                + "&user_id=u&name=n&sku[0]=a&sku[1]=b&unique=id1 "));
    }
}
