/*
 * Returns the shared AuthenticationRepository instance, the same one on every call.
 */
package cx.d1.altusdk.ui

import cx.d1.altusdk.core.auth.AuthenticationRepository

internal object AuthenticationRepositoryProvider : () -> AuthenticationRepository {
    override fun invoke(): AuthenticationRepository {
        return AuthenticationRepository
    }
}
