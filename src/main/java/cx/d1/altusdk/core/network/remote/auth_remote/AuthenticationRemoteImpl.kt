/*
 * Fetches a token by posting the configured key to the auth endpoint. The blocking call runs on
 * the IO dispatcher, so a caller on the main thread is not blocked.
 */
package cx.d1.altusdk.core.network.remote.auth_remote

import cx.d1.altusdk.core.data.response.AuthenticationResponse
import cx.d1.altusdk.core.infra.D1AltuSdkConfig
import cx.d1.altusdk.core.network.service.Service
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class AuthenticationRemoteImpl(private val service: Service) {

    /**
     * Asks the server for a token for the configured key.
     */
    suspend fun authenticate(config: D1AltuSdkConfig): AuthenticationResponse = withContext(Dispatchers.IO) {
        // Trailing slashes are trimmed, so a baseUrl ending in / still gives a single slash before
        // auth. An IOException from Service reaches the caller.
        service.post("${config.baseUrl.trimEnd('/')}/auth", mapOf("key" to config.apiKey), AuthenticationResponse::class.java)
    }
}
