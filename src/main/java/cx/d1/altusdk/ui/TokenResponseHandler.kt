/*
 * Handles a successful authentication response by saving its token through the view model and then
 * opening the chat with that token and the fragment's widget, source, data, hash and push-token
 * values.
 */
package cx.d1.altusdk.ui

import cx.d1.altusdk.core.data.response.AuthenticationResponse
import cx.d1.altusdk.infra.D1AltuSdk

internal class TokenResponseHandler(
    private val viewModel: ChatViewModel,
    private val fragment: ChatFragment
) : (AuthenticationResponse) -> Unit {
    override fun invoke(
        response: AuthenticationResponse
    ) {
        viewModel.saveToken(response.token)
        viewModel.openChat(
            widgetIdentifier = fragment.widgetIdentifier,
            token = response.token,
            sourceId = fragment.sourceId,
            data = fragment.data,
            extraHash = fragment.extraHash,
            d1PushToken = fragment.d1PushToken,
            packageName = D1AltuSdk.applicationContext.packageName
        )
    }
}
