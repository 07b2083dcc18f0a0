/*
 * Drives the socket manager against a local MockWebServer and checks the lines its open, message
 * and close callbacks report. Each upgrade the server will answer is queued beforehand; serverSide
 * records the sockets it accepts and each text with its Authorization header, and answers closes.
 * The tests wait on Device.idleUntil with a condition, then assert.
 */
package br.com.galviza.websocket_manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mirotix.example.Device;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import kotlin.Unit;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class StreamWebSocketManagerTest {
    private final MockWebServer server = new MockWebServer();
    /**
     * Copy-on-write lists, since OkHttp runs the callbacks and the server side on threads other
     * than the test's.
     */
    private final List<String> heard = new CopyOnWriteArrayList<>();
    private final List<WebSocket> serverSockets = new CopyOnWriteArrayList<>();
    private final List<String> serverGot = new CopyOnWriteArrayList<>();
    private final StreamWebSocketManager manager = new StreamWebSocketManager();

    /** The server side of a socket: keeps it, records messages, and answers a close. */
    private final WebSocketListener serverSide = new WebSocketListener() {
        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            serverSockets.add(webSocket);
        }

        @Override
        public void onMessage(WebSocket webSocket, String text) {
            // The upgrade request's Authorization header is appended, so "hello Bearer t" shows
            // the header map reached the handshake.
            serverGot.add(text + " " + webSocket.request().header("Authorization"));
        }

        @Override
        public void onClosing(WebSocket webSocket, int code, String reason) {
            // Answering with the same code completes the closing handshake.
            webSocket.close(code, null);
        }
    };

    @Before
    public void startServer() throws Exception {
        server.start();
        // Each callback returns Unit because the manager takes Kotlin functions.
        manager.setOpenCallback(text -> add("open " + text));
        manager.setMessageCallback(text -> add("message " + text));
        manager.setCloseCallback(text -> add("close " + text));
    }

    private Unit add(String line) {
        heard.add(line);
        return Unit.INSTANCE;
    }

    @After
    public void stopServer() throws Exception {
        server.shutdown();
    }

    @Test
    public void opensTalksReconnectsWhenTheServerClosesAndDisconnects() {
        // Two upgrades are queued: the second answers the reconnect after the server closes the
        // first socket.
        server.enqueue(new MockResponse().withWebSocketUpgrade(serverSide));
        server.enqueue(new MockResponse().withWebSocketUpgrade(serverSide));
        manager.connect(server.url("/stream").toString(), Collections.singletonMap("Authorization", "Bearer t"));
        manager.create();
        // The open text is the reason phrase of the HTTP 101 upgrade response.
        Device.idleUntil(() -> heard.contains("open Switching Protocols") && serverSockets.size() == 1);
        manager.send("hello");
        serverSockets.get(0).send("news");
        Device.idleUntil(() -> heard.contains("message news") && serverGot.contains("hello Bearer t"));

        serverSockets.get(0).close(1001, "going away");
        // Three lines (open, message, open) means the reconnect reported a second open, and the
        // close the server started added no close line.
        Device.idleUntil(() -> serverSockets.size() == 2 && heard.size() == 3);
        assertEquals("open Switching Protocols", heard.get(2));

        manager.disconnect();
        Device.idleUntil(() -> heard.size() == 4);
        // A disconnect the client asks for reports false, while the failure below reports true.
        assertEquals("close false", heard.get(3));
    }

    @Test
    public void aFailureReportsTrue() {
        // A 500 instead of an upgrade makes the handshake fail.
        server.enqueue(new MockResponse().setResponseCode(500));
        manager.connect(server.url("/stream").toString(), null);
        manager.create();
        Device.idleUntil(() -> !heard.isEmpty());
        assertEquals(Collections.singletonList("close true"), heard);
        // One request shows that no second attempt had been made by the time the close was heard.
        assertTrue(server.getRequestCount() == 1);
    }
}
