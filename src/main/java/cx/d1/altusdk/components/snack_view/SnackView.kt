/*
 * A bar with a description and one action button, hidden when built. The host fills the text and
 * the click handler through the setters, then shows or hides the bar with slide. Only showing is
 * animated.
 */
package cx.d1.altusdk.components.snack_view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.isVisible

/**
 * A bar with a description and an action; hidden until it slides down.
 */
class SnackView(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    enum class SlideDirection { UP, DOWN }

    private val descriptionText = TextView(context)
    private val actionButton = Button(context)

    init {
        gravity = Gravity.CENTER_VERTICAL
        // isVisible false means GONE, so the bar takes no space until slide(DOWN).
        isVisible = false
        addView(descriptionText, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        addView(actionButton)
    }

    fun setDescriptionText(text: String) {
        descriptionText.text = text
    }

    fun setActionText(text: String) {
        actionButton.text = text
    }

    fun setOnSnackClickListener(onClick: () -> Unit) {
        // Each call replaces the handler set before it.
        actionButton.setOnClickListener { onClick() }
    }

    /**
     * DOWN slides the bar down into view; UP hides it.
     */
    fun slide(direction: SlideDirection) {
        // UP sets the bar gone at once, with no animation.
        isVisible = direction == SlideDirection.DOWN
        if (isVisible) {
            val self = Animation.RELATIVE_TO_SELF
            // The move starts one full bar height above its place (-1 relative to self) and ends
            // in its place after 300 ms.
            startAnimation(TranslateAnimation(self, 0f, self, 0f, self, -1f, self, 0f).apply { duration = 300 })
        }
    }
}
