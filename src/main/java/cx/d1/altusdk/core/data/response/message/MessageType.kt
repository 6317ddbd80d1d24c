package cx.d1.altusdk.core.data.response.message

enum class MessageType {
    TEXT, SIMPLE_TEXT, TEXT_INPUT, END_CHAT;

    companion object {
        /**
         * Null for a type this SDK doesn't know.
         */
        fun find(type: String?): MessageType? = entries.firstOrNull { it.name == type }
    }
}
