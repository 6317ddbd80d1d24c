/*
 * Wraps one OkHttp web socket at a time and turns its callbacks into Events and raw text frames.
 * OkHttp calls the listener on its own threads. Each callback is reposted to the main looper and
 * dropped there if its socket is no longer the current one, so a socket replaced by connect or
 * cleared by disconnect reports nothing more. isOpen records whether the current socket reached
 * onOpen, which decides between a reconnect and an error when it fails.
 */
package cx.d1.altusdk.core.network.remote.chat_remote

import android.os.Handler
import android.os.Looper
import com.google.gson.Gson
import cx.d1.altusdk.core.socket.SocketManager
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener

/**
 * The chat socket, opened through SocketManager's provider. Frames and connection events reach
 * onFrame and onEvent on the main thread, and only from the socket that is current.
 */
class ChatRemoteImpl : WebSocketListener() {

    var onEvent: (Events) -> Unit = {}
    var onFrame: (String) -> Unit = {}
    private val mainHandler = Handler(Looper.getMainLooper())
    private val gson = Gson()
    private var webSocket: WebSocket? = null
    private var isOpen = false

    fun connect(headers: Map<String, String>) {
        // Cancelling the previous socket first means a second connect never leaves two live.
        // OnConnecting is reported at once, on the calling thread.
        webSocket?.cancel()
        isOpen = false
        onEvent(Events.OnConnecting)
        webSocket = SocketManager.webSocket.open(headers, this)
    }

    /**
     * Returns null when there is no socket, and the frame is dropped.
     */
    fun send(frame: Map<String, Any?>) = webSocket?.send(gson.toJson(frame))

    fun disconnect() {
        // 1000 is the normal-closure code. Clearing webSocket makes post drop any later callbacks
        // from the closed socket.
        webSocket?.close(1000, null)
        webSocket = null
    }

    override fun onOpen(webSocket: WebSocket, response: Response) = post(webSocket) {
        isOpen = true
        onEvent(Events.OnConnected)
    }

    override fun onMessage(webSocket: WebSocket, text: String) = post(webSocket) { onFrame(text) }

    override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) = post(webSocket) {
        onEvent(
            when {
                // A 401 on the handshake response takes priority. Otherwise a failure after open
                // gives OnReconnect and a failure before open gives OnError.
                response?.code == 401 -> Events.OnUnAuthorised
                isOpen -> Events.OnReconnect
                else -> Events.OnError
            }
        )
    }

    /**
     * The server closing the socket is a lost connection too.
     */
    override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
        // Answering the close completes the close handshake. OnReconnect is then reported only if
        // this socket is still current.
        webSocket.close(code, null)
        post(webSocket) { onEvent(Events.OnReconnect) }
    }

    private fun post(socket: WebSocket, block: () -> Unit) {
        // The check runs on the main thread, so a connect or disconnect called there cannot change
        // webSocket halfway through it.
        mainHandler.post { if (socket == webSocket) block() }
    }
}
