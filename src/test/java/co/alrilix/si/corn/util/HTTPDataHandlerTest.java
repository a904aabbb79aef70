/*
 * Tests HTTPDataHandler against a local com.sun HttpServer that echoes each request back as JSON.
 * This lets the assertions read which method, body, Content-Type and Authorization header the
 * handler sent. A fresh server starts on a free port before each test and stops after it. One test
 * covers GET, POST and DELETE, plus the bearer tokens taken from AppDelegate's current user. The
 * other covers a 404 body and an unreachable port.
 */
package co.alrilix.si.corn.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;

@RunWith(RobolectricTestRunner.class)
public class HTTPDataHandlerTest {

    private HttpServer server;
    private String base;
    private final HTTPDataHandler handler = new HTTPDataHandler();

    /** Answers each request with what it received; /missing answers 404 with a body. */
    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system choose a free port, and base is then built from the port actually
        // bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", (HttpExchange exchange) -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            InputStream in = exchange.getRequestBody();
            // Reads the body byte by byte until end of stream, so a request without a body echoes
            // an empty string.
            for (int b; (b = in.read()) != -1; ) body.write(b);
            JSONObject echo = new JSONObject();
            try {
                echo.put("method", exchange.getRequestMethod());
                // org.json's put with a null value removes the key, so a request with no
                // Authorization header leaves no "auth" key, which the GET assertion relies on.
                echo.put("auth", exchange.getRequestHeaders().getFirst("Authorization"));
                echo.put("type", exchange.getRequestHeaders().getFirst("Content-Type"));
                echo.put("body", body.toString("UTF-8"));
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            boolean missing = exchange.getRequestURI().getPath().equals("/missing");
            byte[] out = (missing ? "{\"error\":\"not found\"}" : echo.toString()).getBytes("UTF-8");
            // The declared length is the exact byte count of the answer written next.
            exchange.sendResponseHeaders(missing ? 404 : 200, out.length);
            exchange.getResponseBody().write(out);
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        // A delay of 0 stops the server at once instead of waiting for open exchanges.
        server.stop(0);
    }

    @Test
    public void sendsMethodBodyAndAccountTokens() throws Exception {
        JSONObject get = new JSONObject(handler.GetHTTPData(base + "/stations"));
        assertEquals("GET", get.getString("method"));
        assertEquals("", get.getString("body"));
        assertEquals(false, get.has("auth"));

        // PostHTTPData takes the verb as its third argument. A POST must carry the JSON body, with
        // a Content-Type beginning with application/json.
        JSONObject post = new JSONObject(handler.PostHTTPData(base + "/fields", new JSONObject().put("name", "North"), "POST"));
        assertEquals("POST", post.getString("method"));
        assertEquals("North", new JSONObject(post.getString("body")).getString("name"));
        assertEquals(true, post.getString("type").startsWith("application/json"));

        // A DELETE is expected to arrive with an empty body even though a JSON object is passed.
        JSONObject delete = new JSONObject(handler.PostHTTPData(base + "/fields/3", new JSONObject(), "DELETE"));
        assertEquals("DELETE", delete.getString("method"));
        assertEquals("", delete.getString("body"));

        // The Trellis token is used by GetHTTPDataWithHeaders and the Metos token by
        // GetHTTPDataWithMetosHeaders. Each is sent with "Bearer " in front, and a token that
        // already starts with "Bearer " is not prefixed again.
        AppDelegate.getInstance().getCurrentUser().setTrellisToken("trellis1");
        AppDelegate.getInstance().getCurrentUser().setMetosToken("metos1");
        assertEquals("Bearer trellis1", new JSONObject(handler.GetHTTPDataWithHeaders(base + "/sensors", true)).getString("auth"));
        assertEquals("Bearer metos1", new JSONObject(handler.GetHTTPDataWithMetosHeaders(base + "/user/stations", true)).getString("auth"));
        AppDelegate.getInstance().getCurrentUser().setTrellisToken("Bearer trellis2");
        assertEquals("Bearer trellis2", new JSONObject(handler.GetHTTPDataWithHeaders(base + "/sensors", true)).getString("auth"));
    }

    @Test
    public void returnsErrorBodyAndNullWhenUnreachable() throws Exception {
        // A 404 still returns the server's body instead of null.
        assertEquals("{\"error\":\"not found\"}", handler.GetHTTPData(base + "/missing"));

        // Binding a socket to a free port and then closing it leaves a port with nothing
        // listening. Connections are refused there, and both calls are expected to return null.
        ServerSocket socket = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"));
        int closedPort = socket.getLocalPort();
        socket.close();
        assertNull(handler.GetHTTPData("http://127.0.0.1:" + closedPort + "/stations"));
        assertNull(handler.PostHTTPData("http://127.0.0.1:" + closedPort + "/fields", new JSONObject(), "POST"));
    }
}
