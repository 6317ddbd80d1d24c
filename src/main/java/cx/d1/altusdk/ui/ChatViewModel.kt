/*
 * Exposes the chat and authentication managers' streams to a UI layer and turns UI actions into
 * manager calls. The chat and auth streams are the managers' own LiveData objects, so observers
 * see whatever those managers post. Most actions run inside the imported launch extension, while
 * saveToken calls straight through. The push token comes from a D1PushSdk callback and is
 * republished through a LiveData owned here.
 */
package cx.d1.altusdk.ui

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import cx.d1.altusdk.core.ChatManager
import cx.d1.altusdk.core.auth.AuthenticationManager
import cx.d1.altusdk.core.data.domain.Message
import cx.d1.altusdk.core.data.response.AuthenticationResponse
import cx.d1.altusdk.core.extensions.asLiveData
import cx.d1.altusdk.core.extensions.launch
import cx.d1.altusdk.core.extensions.mutableLiveData
import cx.d1.altusdk.core.network.remote.chat_remote.Events
import cx.d1.altusdk.core.network.remote.chat_remote.LiveChatEvents
import cx.d1.pushsdk.infra.D1PushSdk

class ChatViewModel(
    internal val chatManager: ChatManager,
    private val authenticationManager: AuthenticationManager
) : ViewModel() {

    val allMessages: LiveData<List<Message>> = chatManager.allMessages
    val liveChat: LiveData<LiveChatEvents> = chatManager.liveChat
    val onSocketConnectionState: LiveData<Events> = chatManager.onSocketConnectionState
    val tokenErrorObservable: LiveData<String> = authenticationManager.tokenErrorObservable
    val tokenObservable: LiveData<AuthenticationResponse> = authenticationManager.tokenObservable
    /**
     * Only this class writes the push token; observers get the read-only view below.
     */
    private val _d1PushTokenObservable: MutableLiveData<String> by mutableLiveData()
    val d1PushTokenObservable: LiveData<String> = _d1PushTokenObservable.asLiveData()

    fun openChat(
        widgetIdentifier: String,
        sourceId: String,
        token: String,
        data: HashMap<String, String>,
        extraHash: String?,
        d1PushToken: String,
        packageName: String
    ) {
        launch {
            // The header map puts the auth token under "Auth" and the push token under
            // "pushToken", so both reach the chat only through these headers.
            chatManager.openChat(
                widgetIdentifier,
                sourceId,
                data,
                extraHash,
                hashMapOf("Auth" to token, "platform" to "android", "bundleId" to packageName, "pushToken" to d1PushToken)
            )
        }
    }

    fun sendMessage(message: String) {
        launch {
            // Surrounding whitespace is stripped, so "  hi " is sent as "hi"; nothing here stops a
            // blank result.
            chatManager.sendMessage(message.trim())
        }
    }

    fun disconnect() {
        launch {
            chatManager.disconnect()
        }
    }

    /**
     * A plain call passes false; callers pass true to force a refresh.
     */
    fun getAuthentication(forceRefreshToken: Boolean = false) {
        launch {
            authenticationManager.getAuthentication(forceRefreshToken)
        }
    }

    fun getD1PushToken() {
        // A missing push token is published as an empty string
        D1PushSdk.getToken{
            // postValue can be called from any thread, so the callback's thread does not matter.
            _d1PushTokenObservable.postValue(it ?: "")
        }
    }

    fun endLiveChat() {
        launch {
            chatManager.endLiveChat()
        }
    }

    fun saveToken(token: String) {
        // Runs on the caller's thread, unlike the launched actions above.
        authenticationManager.saveToken(token)
    }

}
