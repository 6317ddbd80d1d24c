package cx.d1.altusdk.core.data.domain

/**
 * One chat row, as the server sends it and the database keeps it: a TEXT message carries text, a
 * SIMPLE_TEXT one simpleText, and the end of a chat isEndChat.
 */
data class Message(
    val type: String,
    val text: MessageText? = null,
    val simpleText: String? = null,
    val isEndChat: Boolean? = null,
    val dateOfMessage: String? = null,
    var animationHasExecuted: Boolean = false
)

data class MessageText(val text: String, val time: String, val isResponse: Boolean)
