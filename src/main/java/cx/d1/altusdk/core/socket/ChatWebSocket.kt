/*
 * Opens the chat socket with OkHttp. socketUrl is read from the config at each open, so a change
 * to it after construction applies to the next socket.
 */
package cx.d1.altusdk.core.socket

import cx.d1.altusdk.core.infra.D1AltuSdkConfig
import okhttp3.Headers.Companion.toHeaders
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.WebSocket
import okhttp3.WebSocketListener

/**
 * Opens the socket at the config's socketUrl with OkHttp.
 */
class ChatWebSocket(private val config: D1AltuSdkConfig) : WebSocketProvider {

    private val client = OkHttpClient()

    override fun open(headers: Map<String, String>, listener: WebSocketListener): WebSocket =
        client.newWebSocket(Request.Builder().url(config.socketUrl).headers(headers.toHeaders()).build(), listener)
}
