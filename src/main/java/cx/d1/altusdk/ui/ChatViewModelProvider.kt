/*
 * Returns the ChatViewModel scoped to the fragment, so repeated calls reuse one instance and the
 * factory runs only once.
 */
package cx.d1.altusdk.ui

import androidx.lifecycle.ViewModelProvider

internal class ChatViewModelProvider(
    private val fragment: ChatFragment
) : () -> ChatViewModel {
    override fun invoke(): ChatViewModel {
        return ViewModelProvider(fragment, ChatViewModelFactory(fragment)).get(ChatViewModel::class.java)
    }
}
