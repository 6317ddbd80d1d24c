package cx.d1.altusdk

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.children
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.fail
import org.robolectric.Shadows.shadowOf

/**
 * Runs the main looper until condition holds, for up to ten seconds.
 */
fun waitUntil(condition: () -> Boolean) {
    repeat(1000) {
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return
        Thread.sleep(10)
    }
    fail("condition not met in time")
}

/**
 * Each row of the list as its bound view.
 */
fun RecyclerView.rows(): List<View> = (0 until adapter!!.itemCount).map { position ->
    adapter!!.createViewHolder(this, adapter!!.getItemViewType(position))
        .also { adapter!!.bindViewHolder(it, position) }.itemView
}

/**
 * The visible text of a row.
 */
fun View.shownText(): String = when {
    !isVisible -> ""
    this is TextView -> text.toString()
    this is ViewGroup -> children.map { it.shownText() }.filter { it.isNotEmpty() }.joinToString(" ")
    else -> ""
}
