/*
 * A message input row made in code. The text field has a weight of 1, so it fills the width beside
 * the send button. Typed text leaves the view only through OnClickSendListener when send is
 * pressed.
 */
package cx.d1.altusdk.components.input_message

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import cx.d1.altusdk.R

interface OnClickSendListener {
    fun onSendClickListener(messageValue: String)
}

/**
 * A text field with a send button.
 */
class InputMessageView(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    private val editText = EditText(context).apply { setHint(R.string.input_hint) }
    private val sendButton = Button(context).apply { setText(R.string.send) }

    init {
        gravity = Gravity.CENTER_VERTICAL
        addView(editText, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        addView(sendButton)
    }

    /**
     * Send hands the field's text to the listener and empties the field.
     */
    fun setOnSendClickListener(listener: OnClickSendListener) {
        sendButton.setOnClickListener {
            // The text is handed over as typed: untrimmed, and empty if nothing was typed. The
            // field is cleared only after the listener returns, so if the listener throws, the
            // text stays.
            listener.onSendClickListener(editText.text.toString())
            editText.text.clear()
        }
    }
}
