/*
 * Builds one chat bubble entirely in code. The constructor stacks three parts vertically: a date
 * line, a row holding the avatar and the bubble text, and a time line. create fills that same
 * stack and turns it to the left or right side, so one view can serve either side of the chat. The
 * hide methods switch single parts on and off. create does not reset them, so a reused view keeps
 * whatever the last hide calls set.
 */
package cx.d1.altusdk.components.bubble

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.isGone
import androidx.core.view.isInvisible
import cx.d1.altusdk.R

/**
 * A chat bubble built in code: the date, then the avatar beside the bubble, then the time. A
 * response sits on the left, the user's own message on the right.
 */
class BubbleMessageView(context: Context) : LinearLayout(context) {

    /**
     * Eight density-independent pixels in real pixels, e.g. 16 on a density-2 screen. It sizes all
     * spacing, and four of it size the avatar (64 px there).
     */
    private val padding = (8 * resources.displayMetrics.density).toInt()
    private val dateText = TextView(context).apply { gravity = Gravity.CENTER }
    private val avatar = ImageView(context).apply { setImageResource(R.drawable.avatar) }
    private val bubbleText = TextView(context).apply { setPadding(padding, padding, padding, padding) }
    private val row = LinearLayout(context)
    private val timeText = TextView(context).apply { textSize = 11f }

    init {
        orientation = VERTICAL
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        setPadding(padding, padding / 2, padding, padding / 2)
        // The avatar is a square four paddings wide. Its place in the row is chosen per message in
        // create.
        row.addView(avatar, LayoutParams(4 * padding, 4 * padding))
        row.addView(bubbleText, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
            setMargins(padding, 0, padding, 0)
        })
        addView(dateText, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        addView(row, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        addView(timeText, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }

    fun create(text: String, time: String, isResponse: Boolean, dateOfMessage: String?) {
        val side = if (isResponse) Gravity.START else Gravity.END
        // BOTTOM aligns the avatar with the foot of a taller bubble. START or END puts the whole
        // row on its side.
        row.gravity = side or Gravity.BOTTOM
        // Adding a view that still has a parent throws, so the avatar is removed first. Index 0
        // puts it before the bubble for a response; index 1 puts it after the bubble for the
        // user's message.
        row.removeView(avatar)
        row.addView(avatar, if (isResponse) 0 else 1)
        bubbleText.text = text
        bubbleText.setBackgroundResource(if (isResponse) R.color.bubble_response else R.color.bubble_user)
        bubbleText.setTextColor(if (isResponse) Color.BLACK else Color.WHITE)
        timeText.text = time
        timeText.gravity = side
        dateText.text = dateOfMessage
    }

    fun hideTime(isGone: Boolean) {
        timeText.isGone = isGone
    }

    fun hideAvatar(isInvisible: Boolean) {
        // INVISIBLE keeps the avatar's space, so a bubble without an avatar stays indented like
        // one with it.
        avatar.isInvisible = isInvisible
    }

    fun hideDate(isGone: Boolean) {
        dateText.isGone = isGone
    }
}
