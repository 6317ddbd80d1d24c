/*
 * Base for the chat row holders, binding one item of type M.
 */
package cx.d1.altusdk.ui.adapter.viewholder

import android.view.View
import androidx.recyclerview.widget.RecyclerView

internal abstract class BaseViewHolder<M>(view: View) : RecyclerView.ViewHolder(view) {
    abstract fun bind(item: M)
}
