/*
 * Stand-in for the chat backend, which can't be had here: a small working server on 127.0.0.1, on
 * a free port, built on okhttp's MockWebServer. POST /auth issues a token for the key it was made
 * with and refuses any other; /chat opens a socket only for a token it issued (else 401) and
 * answers each frame from what it received.
 */
package cx.d1.chatbackend

import com.google.gson.Gson
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import java.net.InetAddress
import java.text.SimpleDateFormat
import java.util.Date
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

class ChatBackend(private val apiKey: String) : Dispatcher() {

    val server = MockWebServer()
    val sockets: MutableSet<WebSocket> = ConcurrentHashMap.newKeySet()
    private val tokens: MutableSet<String> = ConcurrentHashMap.newKeySet()
    private val gson = Gson()

    init {
        server.dispatcher = this
        server.start(InetAddress.getByName("127.0.0.1"), 0)
    }

    val baseUrl = server.url("/").toString()
    val socketUrl = "ws://127.0.0.1:${server.port}/chat"

    override fun dispatch(request: RecordedRequest): MockResponse = when (request.path) {
        "/auth" -> if (gson.fromJson(request.body.readUtf8(), Map::class.java)["key"] == apiKey) {
            MockResponse().setBody(gson.toJson(mapOf("token" to UUID.randomUUID().toString().also { tokens += it })))
        } else MockResponse().setResponseCode(401)
        "/chat" -> if (request.getHeader("Auth") in tokens) MockResponse().withWebSocketUpgrade(Session())
        else MockResponse().setResponseCode(401)
        else -> MockResponse().setResponseCode(404)
    }

    /**
     * Closes every open socket from the server's side, as a server going away does.
     */
    fun dropConnections() = sockets.forEach { it.close(1001, "going away") }

    fun stop() {
        dropConnections()
        server.shutdown()
    }

    private inner class Session : WebSocketListener() {

        private var liveChat = false

        override fun onOpen(webSocket: WebSocket, response: Response) {
            sockets += webSocket
        }

        override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
            sockets -= webSocket
            webSocket.close(code, null)
        }

        override fun onMessage(webSocket: WebSocket, text: String) {
            val frame = gson.fromJson(text, Map::class.java)
            val said = frame["text"].toString()
            val reply = when (frame["action"]) {
                "openChat" -> mapOf("messages" to listOf(
                    text("Welcome to ${frame["widgetIdentifier"]}"),
                    mapOf("type" to "SIMPLE_TEXT", "simpleText" to "Source: ${frame["sourceId"]}"),
                    mapOf("type" to "TEXT_INPUT")
                ))
                "message" -> when {
                    liveChat -> mapOf("messages" to listOf(text("Agent: I read \"$said\"")))
                    said.contains("person", ignoreCase = true) -> {
                        liveChat = true
                        mapOf("event" to "OnStartLiveChat", "messages" to listOf(text("Agent: Hello, how can I help?")))
                    }
                    else -> mapOf("messages" to listOf(text("You said: $said"), mapOf("type" to "TEXT_INPUT")))
                }
                "endLiveChat" -> {
                    liveChat = false
                    mapOf("event" to "OnEndLiveChat", "messages" to listOf(mapOf("type" to "END_CHAT", "isEndChat" to true)))
                }
                else -> return
            }
            webSocket.send(gson.toJson(reply))
        }
    }

    private fun text(value: String): Map<String, Any> {
        val now = Date()
        return mapOf(
            "type" to "TEXT",
            "text" to mapOf("text" to value, "time" to SimpleDateFormat("HH:mm").format(now), "isResponse" to true),
            "dateOfMessage" to SimpleDateFormat("dd/MM/yyyy").format(now)
        )
    }
}
