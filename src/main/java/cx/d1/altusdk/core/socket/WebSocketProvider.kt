package cx.d1.altusdk.core.socket

import okhttp3.WebSocket
import okhttp3.WebSocketListener

/**
 * Opens the chat socket with the given headers.
 */
interface WebSocketProvider {
    fun open(headers: Map<String, String>, listener: WebSocketListener): WebSocket
}
