/*
 * A full-width, centred, italic line for notes between chat bubbles, padded by eight
 * density-independent pixels on every side; setValue replaces its text.
 */
package cx.d1.altusdk.components.simple_text

import android.content.Context
import android.graphics.Typeface
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView

/**
 * A centred note between the bubbles.
 */
class SimpleTextView(context: Context) : TextView(context) {

    init {
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        gravity = Gravity.CENTER
        // Keeps the current typeface family and only adds the italic style.
        setTypeface(typeface, Typeface.ITALIC)
        val padding = (8 * resources.displayMetrics.density).toInt()
        setPadding(padding, padding, padding, padding)
    }

    fun setValue(value: String) {
        text = value
    }
}
