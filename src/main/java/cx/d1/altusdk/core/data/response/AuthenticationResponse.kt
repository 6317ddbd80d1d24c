/*
 * The token the server returns, parsed by Gson from its JSON answer.
 */
package cx.d1.altusdk.core.data.response

data class AuthenticationResponse(val token: String)
