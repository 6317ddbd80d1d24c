/*
 * The example host: what a host app does to open the chat, run under Robolectric against the
 * chat backend stand-in from stubs/. `mvn -B test -Dtest=ExampleHost` prints what the chat list
 * shows; the plain test run leaves it out.
 */
package cx.d1.example

import android.os.Looper
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import cx.d1.altusdk.R
import cx.d1.altusdk.core.infra.D1AltuSdkConfig
import cx.d1.altusdk.infra.D1AltuSdk
import cx.d1.altusdk.shownText
import cx.d1.altusdk.ui.ChatActivity
import cx.d1.altusdk.waitUntil
import cx.d1.chatbackend.ChatBackend
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ExampleHost {

    @Test
    fun openChat() {
        val backend = ChatBackend("example-key")
        val application = RuntimeEnvironment.getApplication()

        D1AltuSdk.init(application)
        D1AltuSdkConfig.baseUrl = backend.baseUrl
        D1AltuSdkConfig.socketUrl = backend.socketUrl
        D1AltuSdkConfig.apiKey = "example-key"
        D1AltuSdk.setup(D1AltuSdkConfig)
        D1AltuSdk.openChat("support", "example-app")

        val activity = Robolectric.buildActivity(ChatActivity::class.java, shadowOf(application).nextStartedActivity)
            .setup().get()
        val list = activity.requireViewById<RecyclerView>(R.id.rvChat)
        waitUntil { list.adapter!!.itemCount >= 2 }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        println("The chat list shows:")
        list.children.forEach { println("  " + it.shownText()) }
        backend.stop()
    }
}
