/*
 * Plain stand-in for the push library this SDK builds on, which can't be had here. It keeps the
 * integration listener, answers the token the host gave it (none by default) and lets the host
 * side deliver a push interaction to that listener.
 */
package cx.d1.pushsdk.infra

import com.google.firebase.messaging.RemoteMessage

interface InteractionListener {
    fun onInteraction(event: String?, message: RemoteMessage?): Boolean
}

object D1PushSdk {

    var token: String? = null
    private var interactionListener: InteractionListener? = null

    fun setOnSdkIntegration(listener: InteractionListener) {
        interactionListener = listener
    }

    fun getToken(callback: (String?) -> Unit) = callback(token)

    fun onInteraction(event: String?, message: RemoteMessage?): Boolean =
        interactionListener?.onInteraction(event, message) ?: false
}
