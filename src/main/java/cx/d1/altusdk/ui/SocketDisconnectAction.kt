/*
 * A callback that makes the given ChatFragment disconnect and finish when invoked.
 */
package cx.d1.altusdk.ui

internal class SocketDisconnectAction(private val fragment: ChatFragment) : () -> Unit {
    override fun invoke() {
        fragment.disconnectAndFinish()
    }
}
