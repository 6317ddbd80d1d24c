/*
 * End-to-end checks of the chat screen under Robolectric, against a local ChatBackend whose base
 * and socket URLs the config points at. openChat repeats a host app's calls, then builds the
 * activity from the intent the SDK started, so every check starts from the same sequence. The
 * list, input, snack bar and header are found by resource id and by child index. waitUntil polls,
 * because socket frames arrive on other threads and are posted to the main looper before rows
 * change.
 */
package cx.d1.altusdk

import android.app.Application
import android.net.ConnectivityManager
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import cx.d1.altusdk.components.snack_view.SnackView
import cx.d1.altusdk.core.auth.AuthenticationRepository
import cx.d1.altusdk.core.infra.D1AltuSdkConfig
import cx.d1.altusdk.infra.D1AltuSdk
import cx.d1.altusdk.ui.ChatActivity
import cx.d1.altusdk.ui.adapter.viewholder.LineViewHolder
import cx.d1.chatbackend.ChatBackend
import cx.d1.pushsdk.infra.D1PushSdk
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class ChatTest {

    /**
     * A new backend per test instance. Its key matches the default apiKey, so authentication
     * succeeds unless a test passes another key.
     */
    private val backend = ChatBackend("key")
    private val application: Application = RuntimeEnvironment.getApplication()

    @After
    fun stop() {
        // Stopping the backend ends its sockets. D1PushSdk.token is global, so it is reset for the
        // next test.
        backend.stop()
        D1PushSdk.token = null
    }

    private fun openChat(widgetIdentifier: String = "widget-1", apiKey: String = "key"): ActivityController<ChatActivity> {
        D1AltuSdk.init(application)
        D1AltuSdkConfig.baseUrl = backend.baseUrl
        D1AltuSdkConfig.socketUrl = backend.socketUrl
        D1AltuSdkConfig.apiKey = apiKey
        D1AltuSdk.setup(D1AltuSdkConfig)
        D1AltuSdk.openChat(widgetIdentifier, "source-1", hashMapOf("user" to "ana"), "hash-1")
        // nextStartedActivity is the intent that D1AltuSdk.openChat started; setup drives the
        // activity through create, start and resume.
        return Robolectric.buildActivity(ChatActivity::class.java, shadowOf(application).nextStartedActivity).setup()
    }

    private val ChatActivity.list get() = requireViewById<RecyclerView>(R.id.rvChat)
    /**
     * Each row of the list as the text it shows.
     */
    private val ChatActivity.texts get() = list.rows().map { it.shownText() }
    private val ChatActivity.input get() = requireViewById<ViewGroup>(R.id.imvInputMessage)
    private val ChatActivity.snack get() = requireViewById<SnackView>(R.id.svHumanChat)

    private fun ChatActivity.send(text: String) {
        (input.getChildAt(0) as EditText).setText(text)
        input.getChildAt(1).performClick()
    }

    private fun waitForRow(activity: ChatActivity, text: String) = waitUntil { activity.texts.any { text in it } }

    @Test
    fun opensChatWithTokenAndShowsServerMessages() {
        D1PushSdk.token = "push-1"
        val controller = openChat()
        val activity = controller.get()
        waitForRow(activity, "Welcome to widget-1")
        // Drains every recorded request without waiting and keeps the last one to /chat, the
        // socket handshake.
        val handshake = generateSequence { backend.server.takeRequest(0, TimeUnit.SECONDS) }.last { it.path == "/chat" }
        // The handshake carries the saved token in Auth, plus the platform, the package name and
        // the push token.
        assertEquals(AuthenticationRepository.token, handshake.getHeader("Auth"))
        assertEquals("android", handshake.getHeader("platform"))
        assertEquals(application.packageName, handshake.getHeader("bundleId"))
        assertEquals("push-1", handshake.getHeader("pushToken"))
        // Exactly two rows: the welcome and a row naming the source.
        assertEquals(2, activity.texts.size)
        assertTrue("Source: source-1" in activity.texts[1])
        assertTrue(activity.input.isVisible)
        assertFalse(activity.requireViewById<ViewGroup>(R.id.pbConnectionState).isVisible)

        // After recreate there must still be one fragment, and back must not finish the chat.
        controller.recreate()
        assertEquals(1, controller.get().supportFragmentManager.fragments.size)
        controller.get().onBackPressed()
        assertFalse(controller.get().isFinishing)
    }

    @Test
    fun sendsTrimmedMessageAndShowsReply() {
        val activity = openChat().get()
        waitForRow(activity, "Welcome")
        // An empty text must add no row.
        activity.send("")
        assertEquals(2, activity.texts.size)
        activity.send("  hello  ")
        // The row shows the text as typed, spaces included, and the input hides until the reply.
        // The reply carries the text trimmed.
        assertTrue("  hello  " in activity.texts.last())
        assertFalse(activity.input.isVisible)
        waitForRow(activity, "You said: hello")
        assertTrue(activity.input.isVisible)
    }

    @Test
    fun liveChatKeepsInputUntilItsActionEndsIt() {
        val activity = openChat().get()
        waitForRow(activity, "Welcome")
        // This text must start a live chat, seen as the agent's greeting and the shown snack bar.
        // During it the input stays visible after a reply.
        activity.send("I want a person")
        waitForRow(activity, "Agent: Hello")
        assertTrue(activity.snack.isVisible)
        activity.send("my order")
        waitForRow(activity, "Agent: I read")
        assertTrue(activity.input.isVisible)
        // Child 1 of the snack bar is its action. Pressing it hides the bar at once. Once the live
        // chat ends, the input hides and the last row is a LineViewHolder.
        activity.snack.getChildAt(1).performClick()
        assertFalse(activity.snack.isVisible)
        waitUntil { !activity.input.isVisible }
        val adapter = activity.list.adapter!!
        assertTrue(adapter.createViewHolder(activity.list, adapter.getItemViewType(adapter.itemCount - 1)) is LineViewHolder)
    }

    @Test
    fun closeDisconnectsAndFinishes() {
        val activity = openChat().get()
        waitForRow(activity, "Welcome")
        // Child 1 of the header is the close button. The activity must finish and the backend's
        // socket list must empty.
        activity.requireViewById<ViewGroup>(R.id.chvChatHeaderView).getChildAt(1).performClick()
        assertTrue(activity.isFinishing)
        waitUntil { backend.sockets.isEmpty() }
    }

    private fun assertErrorDialogCloses(activity: ChatActivity, message: Int) {
        // Waits for a dialog and checks that its text is the given resource and that only one was
        // shown. Dismissing it must then finish the activity.
        waitUntil { ShadowDialog.getLatestDialog() != null }
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(activity.getString(message), dialog.requireViewById<TextView>(android.R.id.message).text)
        assertEquals(1, ShadowDialog.getShownDialogs().size)
        dialog.dismiss()
        waitUntil { activity.isFinishing }
    }

    @Test
    fun lostServerShowsNetworkErrorOffline() {
        val activity = openChat().get()
        waitForRow(activity, "Welcome")
        // With no active network, losing the server must show the network error rather than the
        // generic one.
        shadowOf(application.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        backend.stop()
        assertErrorDialogCloses(activity, R.string.network_error_message)
    }

    @Test
    fun refusedKeyShowsTokenError() = assertErrorDialogCloses(openChat(apiKey = "wrong").get(), R.string.generic_error_message)

    @Test
    fun socketRefusingSavedTokenGetsNewOne() {
        // init comes first because the repository reads preferences through the SDK's application
        // context. The stale token must be replaced after the socket refuses it.
        D1AltuSdk.init(application)
        AuthenticationRepository.saveToken("stale")
        waitForRow(openChat().get(), "Welcome")
        assertNotEquals("stale", AuthenticationRepository.token)
    }

    @Test
    fun droppedConnectionOpensChatAgain() {
        val activity = openChat().get()
        waitForRow(activity, "Welcome")
        // After the drop, the chat opens again in the same list, so the welcome appears twice, and
        // sending still gets a reply.
        backend.dropConnections()
        waitUntil { activity.texts.count { "Welcome to widget-1" in it } == 2 }
        activity.send("still there?")
        waitForRow(activity, "You said: still there?")
    }

    @Test
    fun reopenedChatShowsItsOwnHistory() {
        val first = openChat().get()
        waitForRow(first, "Welcome")
        first.send("remember me")
        waitForRow(first, "You said: remember me")
        val again = openChat().get()
        // Reopening the same widget shows its stored history, the first welcome and remember me
        // included, plus a new welcome. widget-2 shows none of widget-1's rows.
        waitUntil { again.texts.count { "Welcome to widget-1" in it } == 2 }
        assertTrue(again.texts.any { "remember me" in it })
        val other = openChat("widget-2").get()
        waitForRow(other, "Welcome to widget-2")
        assertFalse(other.texts.any { "widget-1" in it || "remember me" in it })
    }
}
