/*
 * Shows a growing list of chat messages in a RecyclerView, with one of three row kinds per item: a
 * bubble for text messages, a plain text row for simple text, or a separator line for an
 * end-of-chat item. getItemViewType maps each Message to a view type, onCreateViewHolder builds
 * the matching holder, and onBindViewHolder fills it and looks at neighbouring items to decide
 * whether avatar, time and date are hidden. Messages are only appended, and every append redraws
 * the whole list.
 */
package cx.d1.altusdk.ui.adapter

import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import androidx.recyclerview.widget.RecyclerView
import cx.d1.altusdk.core.data.domain.Message
import cx.d1.altusdk.core.data.response.message.MessageType
import cx.d1.altusdk.ui.adapter.viewholder.LineViewHolder
import cx.d1.altusdk.ui.adapter.viewholder.MessageTextViewHolder
import cx.d1.altusdk.ui.adapter.viewholder.SimpleMessageTextViewHolder

class ChatMessageAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {

        /**
         * View-type ids returned by getItemViewType and read back in onCreateViewHolder; the two
         * must stay in step.
         */
        private const val SIMPLE_MESSAGE_TYPE = 0
        private const val MESSAGE_TEXT_TYPE = 1
        private const val MESSAGE_END_CHAT = 2
    }

    /**
     * Backing list, only appended to; adapter positions index it directly.
     */
    private val dataList = mutableListOf<Message>()

    fun addMessage(message: Message) {
        dataList.add(message)
        notifyDataSetChanged()
    }

    fun addAllMessage(messages: List<Message>) {
        dataList.addAll(messages)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            SIMPLE_MESSAGE_TYPE -> SimpleMessageTextViewHolder(parent.context)
            MESSAGE_TEXT_TYPE -> MessageTextViewHolder(parent.context)
            MESSAGE_END_CHAT -> {
                LineViewHolder(parent.context, parent)
            }
            else -> throw IllegalArgumentException("viewType not found $viewType")
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = dataList[position]

        if (holder is MessageTextViewHolder) {
            if (item.text != null) {
                holder.bind(item)
                // One flag drives both avatar and time, so a run of bubbles from the same side
                // shows them only on its last bubble.
                val isHideProfile = isHideProfile(position)
                holder.hideAvatar(isHideProfile)
                holder.hideTime(isHideProfile)
                holder.hideDate(isHideDate(position))
            }
        }


        if (holder is SimpleMessageTextViewHolder) {
            item.simpleText?.let { simpleText ->
                holder.bind(simpleText)
            }
        }

        // The flag is stored on the Message, so the fade runs once per item even when the row is
        // rebound after scrolling; the first item never fades.
        if (!item.animationHasExecuted && position > 0) {
            setAnimation(holder.itemView)
            item.animationHasExecuted = true
        }
    }


    /**
     * Example: if items 3 and 4 both have isResponse true, item 3 hides its profile while item 4,
     * if last or followed by a non-text item, shows it.
     */
    private fun isHideProfile(position: Int): Boolean {
        val currentMessage = dataList[position]

        val nextMessage = if (position + 1 < dataList.size) {
            dataList[position + 1]
        } else null

        return if (nextMessage?.text?.isResponse == true && currentMessage.text?.isResponse == true) {
            true
        } else {
            nextMessage?.text?.isResponse == false && currentMessage.text?.isResponse == false
        }
    }

    /**
     * A date is shown once at the start of each same-day run; position 0 always shows it, and a
     * preceding simple text forces it to show.
     */
    private fun isHideDate(position: Int): Boolean {
        val currentMessage = dataList[position]
        if (position == 0) {
            return false
        }

        val previousMessage = dataList[position - 1]
        return previousMessage.simpleText == null && previousMessage.dateOfMessage == currentMessage.dateOfMessage
    }


    override fun getItemCount(): Int = dataList.size

    override fun getItemViewType(position: Int): Int {
        val item = dataList[position]
        val type = MessageType.find(item.type)
        return when (type) {
            MessageType.SIMPLE_TEXT -> SIMPLE_MESSAGE_TYPE
            MessageType.TEXT -> MESSAGE_TEXT_TYPE
            else -> {
                // Types other than SIMPLE_TEXT and TEXT are accepted only when isEndChat is true;
                // anything else throws during layout.
                if (item.isEndChat == true) {
                    MESSAGE_END_CHAT
                } else {
                    throw IllegalArgumentException("view type not found -> $type")
                }
            }
        }
    }

    private fun setAnimation(viewToAnimate: View) {
        val anim = AlphaAnimation(0.0f, 1.0f)
        anim.duration = 1000
        viewToAnimate.startAnimation(anim)
    }
}
