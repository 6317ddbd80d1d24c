/*
 * Shared helpers that the managers and views use for LiveData, coroutines, list scrolling, layout
 * changes, the user's own messages and error dialogs. None of them keeps state of its own.
 */
package cx.d1.altusdk.core.extensions

import android.content.Context
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.RecyclerView
import cx.d1.altusdk.core.data.domain.Message
import cx.d1.altusdk.core.data.domain.MessageText
import cx.d1.altusdk.core.data.response.message.MessageType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Only narrows the static type; the same object is returned.
 */
fun <T> MutableLiveData<T>.asLiveData(): LiveData<T> = this

/**
 * Meant for use with by, so the MutableLiveData is made on first access rather than when its owner
 * is built.
 */
fun <T> mutableLiveData() = lazy { MutableLiveData<T>() }

fun ViewModel.launch(block: suspend CoroutineScope.() -> Unit) = viewModelScope.launch(block = block)

/**
 * Values set to null never reach the observer.
 */
fun <T> LiveData<T>.noNullObserver(owner: LifecycleOwner, observer: (T) -> Unit) =
    observe(owner) { value -> value?.let(observer) }

/**
 * Keeps the list on its last row whenever the adapter's rows change.
 */
fun RecyclerView.autoScroll() = adapter?.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
    override fun onChanged() {
        // Only onChanged is overridden, so item-range notifications such as an insert do not
        // scroll. With no rows nothing happens; with 5 rows it scrolls to position 4.
        adapter?.itemCount?.takeIf { it > 0 }?.let { scrollToPosition(it - 1) }
    }
})

/**
 * Runs onChange when the view's height changes, as when the keyboard opens.
 */
fun View.observerLayoutChange(onChange: () -> Unit) =
    addOnLayoutChangeListener { _, _, top, _, bottom, _, oldTop, _, oldBottom ->
        if (bottom - top != oldBottom - oldTop) onChange()
    }

/**
 * The user's own TEXT message, stamped with the device's time and date.
 */
fun String.createMessageTypeText(): Message {
    // One Date feeds both formats, so time and date come from the same instant. At 9:05 in the
    // morning the message carries 09:05. Both formats follow the device locale.
    val now = Date()
    return Message(
        MessageType.TEXT.name,
        MessageText(this, SimpleDateFormat("HH:mm", Locale.getDefault()).format(now), isResponse = false),
        dateOfMessage = SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(now)
    )
}

fun Context.showDialogError(message: String, onDismiss: () -> Unit) {
    // The OK button has no handler of its own. onDismiss runs however the dialog closes, whether
    // by OK or by back.
    AlertDialog.Builder(this)
        .setMessage(message)
        .setPositiveButton(android.R.string.ok, null)
        .setOnDismissListener { onDismiss() }
        .show()
}
