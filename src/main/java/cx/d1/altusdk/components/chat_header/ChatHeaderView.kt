/*
 * A title bar made in code. The white title has a weight of 1, so it takes all spare width and
 * pushes the close button to the right end. A close click reaches the host only through
 * ChatHeaderCloseClickListener; until a listener is set, the button does nothing.
 */
package cx.d1.altusdk.components.chat_header

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import cx.d1.altusdk.R

interface ChatHeaderCloseClickListener {
    fun onClickClose()
}

/**
 * The chat's title bar; its close button calls the listener.
 */
class ChatHeaderView(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    private val closeButton = Button(context).apply { setText(R.string.close) }

    init {
        gravity = Gravity.CENTER_VERTICAL
        addView(TextView(context).apply {
            setText(R.string.chat_title)
            setTextColor(Color.WHITE)
            textSize = 18f
        }, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        addView(closeButton)
    }

    fun setChatHeaderCloseClickListener(listener: ChatHeaderCloseClickListener) {
        // The button keeps one click listener, so each call replaces the listener set before it.
        closeButton.setOnClickListener { listener.onClickClose() }
    }
}
