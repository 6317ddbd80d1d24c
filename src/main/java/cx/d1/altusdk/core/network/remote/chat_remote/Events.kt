package cx.d1.altusdk.core.network.remote.chat_remote

/**
 * The socket's states: OnUnAuthorised is a 401 at the handshake, OnReconnect a connection lost
 * after it was open, OnError any other failure.
 */
sealed class Events {
    object OnConnecting : Events()
    object OnConnected : Events()
    object OnError : Events()
    object OnUnAuthorised : Events()
    object OnReconnect : Events()
}

enum class LiveChatEvents {
    OnStartLiveChat, OnEndLiveChat
}
