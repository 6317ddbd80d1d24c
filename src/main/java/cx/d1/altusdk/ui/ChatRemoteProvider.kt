/*
 * Creates a fresh ChatRemoteImpl on every call; no remote instance is cached.
 */
package cx.d1.altusdk.ui

import cx.d1.altusdk.core.network.remote.chat_remote.ChatRemoteImpl

internal object ChatRemoteProvider : () -> ChatRemoteImpl {
    override fun invoke(): ChatRemoteImpl {
        return ChatRemoteImpl()
    }
}
