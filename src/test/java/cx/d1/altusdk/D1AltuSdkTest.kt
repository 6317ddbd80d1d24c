/*
 * Exercises the D1AltuSdk singleton under Robolectric: one test walks checkRequirements from
 * INIT_REQUIRED through SETUP_REQUIRED to SUCCESS, then inspects the Intent that openChat starts;
 * the other sends push interactions through D1PushSdk and checks the chat notification listener's
 * answer and the stored chat id.
 */
package cx.d1.altusdk

import android.app.Application
import android.content.Intent
import androidx.core.os.bundleOf
import com.google.firebase.messaging.RemoteMessage
import cx.d1.altusdk.core.infra.D1AltuSdkConfig
import cx.d1.altusdk.infra.ChatNotificationListener
import cx.d1.altusdk.infra.D1AltuSdk
import cx.d1.altusdk.infra.D1AltuSdk.RequirementResult
import cx.d1.altusdk.ui.ChatActivity
import cx.d1.pushsdk.infra.D1PushSdk
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.FixMethodOrder
import org.junit.Test
import org.junit.runner.RunWith
import org.junit.runners.MethodSorters
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The set-up test needs the SDK untouched, so it runs first; each test class runs in a JVM of its own.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
@RunWith(RobolectricTestRunner::class)
class D1AltuSdkTest {

    private val application: Application = RuntimeEnvironment.getApplication()

    @Test
    fun a_openChatNeedsInitAndSetup() {
        // Before init, openChat launches nothing and throws IllegalArgumentException.
        assertEquals(RequirementResult.INIT_REQUIRED, D1AltuSdk.checkRequirements())
        assertThrows(IllegalArgumentException::class.java) { D1AltuSdk.openChat("widget-1", "source-1") }
        D1AltuSdk.init(application)
        assertEquals(RequirementResult.SETUP_REQUIRED, D1AltuSdk.checkRequirements())
        assertThrows(IllegalArgumentException::class.java) { D1AltuSdk.openChat("widget-1", "source-1") }
        D1AltuSdk.setup(D1AltuSdkConfig)
        assertEquals(RequirementResult.SUCCESS, D1AltuSdk.checkRequirements())

        // The shadow application records each activity started on it, and nextStartedActivity
        // returns the one this call started.
        D1AltuSdk.openChat("widget-1", "source-1", hashMapOf("user" to "ana"), "hash-1")
        val intent = shadowOf(application).nextStartedActivity
        assertEquals(ChatActivity::class.java.name, intent.component!!.className)
        // Starting an activity from an application context rather than an activity needs
        // FLAG_ACTIVITY_NEW_TASK.
        assertTrue(intent.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)
        assertEquals("widget-1", intent.getStringExtra(ChatActivity.WIDGET_IDENTIFIER_KEY))
        // The extras are read by literal key names, so renaming a key in the SDK breaks this
        // check.
        assertEquals(
            listOf("source-1", hashMapOf("user" to "ana"), "hash-1"),
            listOf("source_id", "extra_data", "extra_hash").map { intent.extras!!.get(it) }
        )
    }

    @Test
    fun b_pushTapLeavesChatIdOnce() {
        // init runs here too, so this test does not depend on the first one having run.
        D1AltuSdk.init(application)
        var answer = false
        D1AltuSdk.setChatNotificationListener(object : ChatNotificationListener {
            // answer is read at each call, so flipping it changes what the next interaction
            // returns.
            override fun onChatNotificationReceived() = answer
        })
        // The id is padded with spaces, but the value consumed later is the trimmed chat-7.
        val push = RemoteMessage(bundleOf("_d1_cid" to " chat-7 "))
        assertFalse(D1PushSdk.onInteraction("tap", push))
        answer = true
        // Both tap and TAP are accepted as the event name.
        assertTrue(D1PushSdk.onInteraction("TAP", push))
        assertTrue(D1AltuSdk.hasNotificationData())
        assertEquals("chat-7", D1AltuSdk.consumeNotificationData())
        assertNull(D1AltuSdk.consumeNotificationData())

        D1PushSdk.onInteraction("tap", push)
        // The tap above stores chat-7 again, yet after a push without _d1_cid returns false, no
        // data is left stored.
        assertFalse(D1PushSdk.onInteraction("tap", RemoteMessage(bundleOf())))
        assertFalse(D1AltuSdk.hasNotificationData())
    }
}
