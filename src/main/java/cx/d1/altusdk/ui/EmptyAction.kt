/*
 * A no-argument callback that does nothing, for callers that require an action.
 */
package cx.d1.altusdk.ui

internal object EmptyAction : () -> Unit {
    override fun invoke() = Unit
}
