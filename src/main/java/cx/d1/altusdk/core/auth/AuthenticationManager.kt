/*
 * Supplies the auth token as LiveData. getAuthentication either reuses the saved token or fetches
 * a new one from the server, then posts the token or the error text on one of the two observables.
 * Saving a token is a separate call the caller has to make. postValue lets getAuthentication run
 * off the main thread.
 */
package cx.d1.altusdk.core.auth

import androidx.lifecycle.MutableLiveData
import cx.d1.altusdk.core.data.response.AuthenticationResponse
import cx.d1.altusdk.core.extensions.asLiveData
import cx.d1.altusdk.core.extensions.mutableLiveData
import cx.d1.altusdk.core.infra.D1AltuSdkConfig
import cx.d1.altusdk.core.network.remote.auth_remote.AuthenticationRemoteImpl

class AuthenticationManager(
    private val authenticationRemote: AuthenticationRemoteImpl,
    private val authenticationRepository: AuthenticationRepository,
    private val config: D1AltuSdkConfig
) {

    private val _tokenObservable: MutableLiveData<AuthenticationResponse> by mutableLiveData()
    val tokenObservable = _tokenObservable.asLiveData()
    private val _tokenErrorObservable: MutableLiveData<String> by mutableLiveData()
    val tokenErrorObservable = _tokenErrorObservable.asLiveData()

    /**
     * Publishes the saved token, or the server's when forced or when none is saved; a failure
     * publishes its message on tokenErrorObservable instead.
     */
    suspend fun getAuthentication(forceRefreshToken: Boolean) {
        val savedToken = authenticationRepository.token
        try {
            // A saved token is reused unless forceRefreshToken is set. With no token saved, the
            // server is asked even when the refresh is not forced.
            _tokenObservable.postValue(
                if (savedToken != null && !forceRefreshToken) AuthenticationResponse(savedToken)
                else authenticationRemote.authenticate(config)
            )
        } catch (e: Exception) {
            // Uses the exception's class and text when it has no message, so any failure posts
            // some error string.
            _tokenErrorObservable.postValue(e.message ?: e.toString())
        }
    }

    /**
     * Only stores the token; it does not publish it on tokenObservable.
     */
    fun saveToken(token: String) = authenticationRepository.saveToken(token)
}
