package cx.d1.altusdk.core

import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import cx.d1.altusdk.core.data.domain.Message
import cx.d1.altusdk.core.data_base.dao.ChatDaos
import cx.d1.altusdk.core.extensions.asLiveData
import cx.d1.altusdk.core.extensions.createMessageTypeText
import cx.d1.altusdk.core.extensions.mutableLiveData
import cx.d1.altusdk.core.infra.D1AltuSdkConfig
import cx.d1.altusdk.core.network.remote.chat_remote.ChatRemoteImpl
import cx.d1.altusdk.core.network.remote.chat_remote.Events
import cx.d1.altusdk.core.network.remote.chat_remote.LiveChatEvents

/**
 * Runs one chat over the socket. Each frame of messages from the server is published as one batch
 * and kept in the database under the widget identifier, as is each message sent.
 */
class ChatManager(
    private val chatDaos: ChatDaos,
    private val chatRemote: ChatRemoteImpl,
    config: D1AltuSdkConfig
) {

    private class Frame(val event: LiveChatEvents?, val messages: List<Message>?)

    private val _allMessages: MutableLiveData<List<Message>> by mutableLiveData()
    val allMessages = _allMessages.asLiveData()
    private val _liveChat: MutableLiveData<LiveChatEvents> by mutableLiveData()
    val liveChat = _liveChat.asLiveData()
    private val _onSocketConnectionState: MutableLiveData<Events> by mutableLiveData()
    val onSocketConnectionState = _onSocketConnectionState.asLiveData()
    private lateinit var widgetIdentifier: String
    private val gson = Gson()

    init {
        chatRemote.onEvent = { _onSocketConnectionState.value = it }
        chatRemote.onFrame = { text ->
            val frame = gson.fromJson(text, Frame::class.java)
            frame.event?.let { _liveChat.value = it }
            frame.messages?.let { messages ->
                messages.forEach { chatDaos.saveMessage(widgetIdentifier, it) }
                _allMessages.value = messages
            }
        }
    }

    /**
     * The chat's stored history is published the first time only; opening again after a reconnect
     * or a new token just opens the socket.
     */
    fun openChat(
        widgetIdentifier: String,
        sourceId: String,
        data: HashMap<String, String>,
        extraHash: String?,
        headers: Map<String, String>
    ) {
        if (!this::widgetIdentifier.isInitialized) _allMessages.value = chatDaos.getMessages(widgetIdentifier)
        this.widgetIdentifier = widgetIdentifier
        chatRemote.connect(headers)
        chatRemote.send(
            mapOf(
                "action" to "openChat", "widgetIdentifier" to widgetIdentifier, "sourceId" to sourceId,
                "data" to data, "extraHash" to extraHash
            )
        )
    }

    fun sendMessage(text: String) {
        chatDaos.saveMessage(widgetIdentifier, text.createMessageTypeText())
        chatRemote.send(mapOf("action" to "message", "text" to text))
    }

    fun endLiveChat() = chatRemote.send(mapOf("action" to "endLiveChat"))

    fun disconnect() = chatRemote.disconnect()
}
