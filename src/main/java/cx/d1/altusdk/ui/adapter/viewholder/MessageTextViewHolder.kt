/*
 * Wraps a BubbleMessageView as a chat row: bind passes a Message's text, time, side and date to
 * the view, and the adapter then calls the hide methods to drop avatar, time or date for grouped
 * messages.
 */
package cx.d1.altusdk.ui.adapter.viewholder

import android.content.Context
import cx.d1.altusdk.components.bubble.BubbleMessageView
import cx.d1.altusdk.core.data.domain.Message

internal class MessageTextViewHolder private constructor(
    private val bubbleMessageView: BubbleMessageView
) : BaseViewHolder<Message>(bubbleMessageView) {

    constructor(context: Context) : this(BubbleMessageView(context))

    override fun bind(item: Message) {
        // Null text leaves the bubble untouched.
        item.text?.let {
            bubbleMessageView.create(
                it.text, it.time, it.isResponse,
                dateOfMessage = item.dateOfMessage
            )
        }
    }

    fun hideTime(isGone: Boolean) {
        bubbleMessageView.hideTime(isGone)
    }

    fun hideAvatar(isInvisible: Boolean) {
        bubbleMessageView.hideAvatar(isInvisible)
    }

    fun hideDate(isGone: Boolean) {
        bubbleMessageView.hideDate(isGone)
    }
}
