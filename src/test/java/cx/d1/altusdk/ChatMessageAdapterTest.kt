/*
 * Checks how ChatMessageAdapter turns a sequence of messages into rows. Messages are added one by
 * one to an adapter attached to a RecyclerView with a linear layout manager. The rows it lays out
 * are then read back with rows and shownText and compared with the expected view types and visible
 * parts.
 */
package cx.d1.altusdk

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.view.children
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cx.d1.altusdk.components.bubble.BubbleMessageView
import cx.d1.altusdk.components.simple_text.SimpleTextView
import cx.d1.altusdk.core.data.domain.Message
import cx.d1.altusdk.core.data.domain.MessageText
import cx.d1.altusdk.ui.adapter.ChatMessageAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ChatMessageAdapterTest {

    private val adapter = ChatMessageAdapter()
    private val list = RecyclerView(RuntimeEnvironment.getApplication()).also {
        it.layoutManager = LinearLayoutManager(it.context)
        it.adapter = adapter
    }

    /**
     * Every text message has the time 10:00, and the same date unless one is passed, so only the
     * date of e differs.
     */
    private fun text(value: String, isResponse: Boolean, date: String = "18/12/2026") =
        Message("TEXT", MessageText(value, "10:00", isResponse), dateOfMessage = date)

    /**
     * Whether a bubble shows its date, avatar and time.
     */
    private fun View.parts(): List<Boolean> {
        val bubble = this as ViewGroup
        // Relies on BubbleMessageView's child order: date at 0, the avatar-and-bubble row at 1,
        // time at 2. The avatar is found by type because its index in the row depends on the side.
        val avatar = (bubble.getChildAt(1) as ViewGroup).children.first { it is ImageView }
        return listOf(bubble.getChildAt(0).isVisible, avatar.isVisible, bubble.getChildAt(2).isVisible)
    }

    @Test
    fun rowsFollowTheMessageRules() {
        // Traced through the expected rows. a, the first of two responses, shows its date but no
        // avatar or time. b shows avatar and time but no date. c, on the user's side, shows avatar
        // and time without a date. The note becomes a SimpleTextView. d, after the note, shows its
        // date again and hides avatar and time. e, with a new date, shows all three. The end of
        // chat becomes a plain View.
        listOf(
            text("a", true), text("b", true), text("c", false), Message("SIMPLE_TEXT", simpleText = "note"),
            text("d", false), text("e", false, "19/12/2026"), Message("END_CHAT", isEndChat = true)
        ).forEach(adapter::addMessage)
        val rows = list.rows()
        assertEquals(
            listOf(BubbleMessageView::class, BubbleMessageView::class, BubbleMessageView::class, SimpleTextView::class,
                BubbleMessageView::class, BubbleMessageView::class, View::class),
            rows.map { it::class }
        )
        assertEquals("note", rows[3].shownText())
        assertEquals(listOf(true, false, false), rows[0].parts())
        assertEquals(listOf(false, true, true), rows[1].parts())
        assertEquals(listOf(false, true, true), rows[2].parts())
        assertEquals(listOf(true, false, false), rows[4].parts())
        assertEquals(listOf(true, true, true), rows[5].parts())
    }

    @Test
    fun unknownTypeThrows() {
        // VIDEO is not a MessageType, so adding it succeeds; the failure comes only when its view
        // type is asked for.
        adapter.addMessage(Message("VIDEO"))
        assertThrows(IllegalArgumentException::class.java) { adapter.getItemViewType(0) }
    }
}
