package cx.d1.altusdk.core.socket

import cx.d1.altusdk.core.infra.D1AltuSdkConfig

/**
 * Holds the socket provider that every chat opens its socket through.
 */
object SocketManager {

    lateinit var webSocket: WebSocketProvider
        private set

    fun initialize(config: D1AltuSdkConfig, webSocket: WebSocketProvider) {
        this.webSocket = webSocket
    }
}
