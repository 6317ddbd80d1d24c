/*
 * Builds ChatViewModel for a ChatFragment from that fragment's chatManager and
 * authenticationManager, whatever class is requested.
 */
package cx.d1.altusdk.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

internal class ChatViewModelFactory(private val fragment: ChatFragment) :
    ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return ChatViewModel(fragment.chatManager, fragment.authenticationManager) as T
    }
}
