package cx.d1.altusdk.core.infra

/**
 * Points the SDK at its chat server: baseUrl serves authentication over HTTP, socketUrl the chat
 * socket, and apiKey is the key the server authenticates. The host sets them before setup.
 */
object D1AltuSdkConfig {
    var baseUrl: String = ""
    var socketUrl: String = ""
    var apiKey: String = ""
}
