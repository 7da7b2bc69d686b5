/*
 * Sends a real request through HttpWrapper to a throwaway local HTTP server, then checks the
 * status, the body and the Authorization header the server saw.
 */
package nl.selvoto.travelguide.views;

import static org.junit.Assert.assertEquals;

import ch.boye.httpclientandroidlib.client.methods.HttpGet;
import ch.boye.httpclientandroidlib.util.EntityUtils;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

import nl.selvoto.travelguide.ui.fragment.HttpWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpWrapperTest {

    @Test
    public void requestReachesTheServerWithPreemptiveBasicAuth() throws Exception {
        AtomicReference<String> authorization = new AtomicReference<>();
        // Port 0 lets the system pick a free port, which is read back from getAddress when the URL
        // is built.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/ping", exchange -> {
            authorization.set(exchange.getRequestHeaders().getFirst("Authorization"));
            byte[] body = "pong".getBytes(StandardCharsets.UTF_8);
            // A status of 201 rather than 200 shows that the result code comes from the response.
            exchange.sendResponseHeaders(201, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            HttpWrapper wrapper = new HttpWrapper(new HttpGet("http://127.0.0.1:" + server.getAddress().getPort() + "/ping"),
                    "user", "secret");
            wrapper.doRequest();

            assertEquals(201, wrapper.getResultCode());
            assertEquals("pong", EntityUtils.toString(wrapper.getResponse()));
            // The server never answers with a 401 challenge, so the header must go out with the
            // first request; the value is the expected Basic encoding of user and secret.
            assertEquals("Basic dXNlcjpzZWNyZXQ=", authorization.get());
        } finally {
            server.stop(0);
        }
    }
}
