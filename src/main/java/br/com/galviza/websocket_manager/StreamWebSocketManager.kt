/*
 * Wraps an OkHttp WebSocket so callers first store a URL and headers with connect, then open the
 * socket with create. Open events, text messages, closes and failures reach the optional callbacks
 * on the main thread through uiThreadHandler. While updatesEnabled stays true, a close started by
 * the server makes onClosing call create again with the stored URL and headers. disconnect clears
 * that flag before closing, so the close is reported instead of reconnecting.
 */
package br.com.galviza.websocket_manager

import android.os.Handler
import android.os.Looper
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okio.ByteString
import java.util.Date

class StreamWebSocketManager : WebSocketListener() {

    private var ws: WebSocket? = null
    private var url: String? = null
    private var header: Map<String, String>? = null
    var enableRetries = false

    var messageCallback: ((text: String) -> Unit)? = null
    var closeCallback: ((text: String) -> Unit)? = null
    var conectedCallback: ((conected: Boolean) -> Unit)? = null
    var openCallback: ((text: String) -> Unit)? = null

    private val uiThreadHandler: Handler = Handler(Looper.getMainLooper())
    private val client = OkHttpClient()
    var updatesEnabled = true

    /**
     * Only stores the values; no socket opens until create is called.
     */
    fun connect(url: String, header: Map<String, String>?) {
        this.url = url
        this.header = header
    }

    fun create() {
        val requestBuilder: Request.Builder = Request.Builder()
        // Throws if neither connect nor echoTest has set url.
        requestBuilder.url(this.url!!)

        this.header?.let { it.keys.forEach { key ->
            requestBuilder.addHeader(key, it[key]!!)
        } }

        val request = requestBuilder.build()
        ws = client.newWebSocket(request, this)
    }

    fun disconnect() {
        // Cleared before closing so that onClosing reports the close instead of reconnecting.
        updatesEnabled = false
        ws?.close(1000, null)
    }

    fun echoTest() {
        var counter = 0

        // Sends a numbered, timestamped message; the shared counter ends the test after ten round trips
        val sendTick: () -> Unit = {
            counter++
            ws?.send("$counter: ${Date()}")
        }
        openCallback = {
            sendTick()
        }

        // counter reaches 10 only after the tenth send, so the tenth echo disconnects and each
        // earlier echo sends the next numbered message.
        messageCallback = {
            if (counter == 10) {
                disconnect()
            }
            else
                sendTick()
        }

        closeCallback = { }
        url = "wss://echo.websocket.org"
        create()
    }

    fun send(msg: String): Unit {
        ws?.send(msg)
    }

    override fun onOpen(webSocket: WebSocket, response: Response) {
        openCallback?.let { uiThreadHandler.post {
            // The callback field is read again when the posted block runs on the main thread.
            openCallback!!.invoke(response.message!!)
        } }
    }

    override fun onMessage(webSocket: WebSocket, text: String) {
        messageCallback?.let { uiThreadHandler.post {
            messageCallback!!.invoke(text)
        } }
    }

    override fun onMessage(webSocket: WebSocket, bytes: ByteString) {

    }

    override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
        // Answers the close so the old socket ends before any new one opens.
        webSocket.close(1000, null)
        if (updatesEnabled)
            create()
        else uiThreadHandler.post {
            closeCallback?.invoke("false")
        }
    }

    /**
     * Failures report "true" and never reconnect; onClosing reports "false".
     */
    override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
        t.printStackTrace()

        closeCallback?.let { uiThreadHandler.post {
            closeCallback!!.invoke("true")
        } }
    }
}
