/*
 * Drives StreamWebSocketManager against a MockWebServer whose two queued upgrades share one
 * echoing listener, and waits on counts of open and close callbacks to order the steps.
 */
package com.mirotix.example;

import br.com.galviza.websocket_manager.StreamWebSocketManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicInteger;

import kotlin.Unit;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

/**
 * A short run of the WebSocket manager against a WebSocket server on this machine that echoes
 * what it gets, closes the first socket after two messages, and answers a close; prints each
 * callback (see the README).
 */
@RunWith(RobolectricTestRunner.class)
public class WebSocketRun {
    @Test
    public void run() throws Exception {
        MockWebServer server = new MockWebServer();
        // Counts messages across every socket served, because both upgrades share this listener;
        // the count reaches 2 only on the first socket's second message.
        AtomicInteger received = new AtomicInteger();
        WebSocketListener echo = new WebSocketListener() {
            @Override
            public void onMessage(WebSocket webSocket, String text) {
                webSocket.send("echo: " + text);
                if (received.incrementAndGet() == 2) {
                    // Closes the first socket after "second"; the test then waits for a second
                    // open, which the second queued upgrade serves.
                    webSocket.close(1001, "server restarts");
                }
            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                // Answers a close with the same code to complete the close handshake.
                webSocket.close(code, null);
            }
        };
        // One queued upgrade for each connection the manager makes.
        server.enqueue(new MockResponse().withWebSocketUpgrade(echo));
        server.enqueue(new MockResponse().withWebSocketUpgrade(echo));
        server.start();
        StreamWebSocketManager manager = new StreamWebSocketManager();
        AtomicInteger opens = new AtomicInteger();
        AtomicInteger closes = new AtomicInteger();
        // opens and closes count callbacks so the steps below wait on them rather than on fixed
        // delays.
        manager.setOpenCallback(text -> print("open " + text, opens));
        manager.setMessageCallback(text -> print("message " + text, null));
        manager.setCloseCallback(text -> print("close " + text, closes));
        String url = server.url("/updates").toString();
        System.out.println("server at " + url);
        manager.connect(url, Collections.singletonMap("Authorization", "Bearer demo"));
        manager.create();
        Device.idleUntil(() -> opens.get() == 1);
        manager.send("first");
        manager.send("second");
        // Waits for the second connection after the server's close; "third" is then sent on that
        // socket.
        Device.idleUntil(() -> opens.get() == 2);
        manager.send("third");
        // Leaves time for the echo of "third", which no counter tracks.
        Device.idle(500);
        manager.disconnect();
        Device.idleUntil(() -> closes.get() == 1);
        server.shutdown();
    }

    /**
     * The callbacks are Kotlin functions returning Unit, so this returns Unit.INSTANCE; a null
     * count is for the message callback, which nothing waits on.
     */
    private static Unit print(String line, AtomicInteger count) {
        System.out.println(line);
        if (count != null) {
            count.incrementAndGet();
        }
        return Unit.INSTANCE;
    }
}
