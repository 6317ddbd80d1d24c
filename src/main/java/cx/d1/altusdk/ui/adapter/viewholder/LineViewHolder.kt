/*
 * Holds a data-free separator row, so bind does nothing.
 */
package cx.d1.altusdk.ui.adapter.viewholder

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import cx.d1.altusdk.R

internal class LineViewHolder private constructor(
    view: View
) : BaseViewHolder<Unit>(view) {


    /**
     * Inflates with attachToRoot false so RecyclerView can attach the row itself.
     */
    constructor(context: Context, parent: ViewGroup) : this(LayoutInflater.from(context).inflate(
        R.layout.line_separator,
        parent,
        false
    ))

    override fun bind(item: Unit) {
        //empty
    }

}
