/*
 * Stores one token string in the private preferences file d1_altu_auth, reached through the SDK's
 * application context on each access.
 */
package cx.d1.altusdk.core.auth

import android.content.Context
import cx.d1.altusdk.infra.D1AltuSdk

/**
 * Keeps the last token in the application's preferences.
 */
object AuthenticationRepository {

    private const val TOKEN = "token"
    private val preferences
        get() = D1AltuSdk.applicationContext.getSharedPreferences("d1_altu_auth", Context.MODE_PRIVATE)

    /**
     * Null when no token has been stored.
     */
    val token: String? get() = preferences.getString(TOKEN, null)

    /**
     * apply writes to disk in the background, but later reads see the new value at once.
     */
    fun saveToken(token: String) = preferences.edit().putString(TOKEN, token).apply()
}
