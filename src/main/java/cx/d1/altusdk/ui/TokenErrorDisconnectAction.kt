/*
 * A token-error callback that makes the given ChatFragment disconnect and finish.
 */
package cx.d1.altusdk.ui

internal class TokenErrorDisconnectAction(private val fragment: ChatFragment) : () -> Unit {
    override fun invoke() {
        fragment.disconnectAndFinish()
    }
}
