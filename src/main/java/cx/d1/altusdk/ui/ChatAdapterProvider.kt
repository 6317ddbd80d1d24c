/*
 * Builds a new ChatMessageAdapter on every call, so callers never share one.
 */
package cx.d1.altusdk.ui

import cx.d1.altusdk.ui.adapter.ChatMessageAdapter

internal object ChatAdapterProvider : () -> ChatMessageAdapter {
    override fun invoke(): ChatMessageAdapter {
        return ChatMessageAdapter()
    }
}
