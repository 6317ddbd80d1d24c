/*
 * Callback run when a tapped push carries a chat id; returning true marks it handled.
 */
package cx.d1.altusdk.infra

interface ChatNotificationListener{
    fun onChatNotificationReceived() : Boolean
}
