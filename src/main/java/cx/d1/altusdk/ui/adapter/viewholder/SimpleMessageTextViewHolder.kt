/*
 * Wraps a SimpleTextView as a chat row that shows one string; the adapter binds it only with
 * non-null simpleText values.
 */
package cx.d1.altusdk.ui.adapter.viewholder

import android.content.Context
import cx.d1.altusdk.components.simple_text.SimpleTextView

internal class SimpleMessageTextViewHolder private constructor(
    private val simpleTextView: SimpleTextView
) : BaseViewHolder<String>(simpleTextView) {

    constructor(context: Context) : this(SimpleTextView(context))

    override fun bind(item: String) {
        simpleTextView.setValue(item)
    }

}
