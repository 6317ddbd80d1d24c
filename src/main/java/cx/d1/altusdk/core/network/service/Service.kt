/*
 * Makes blocking JSON POST calls with OkHttp and Gson; the caller chooses the thread.
 */
package cx.d1.altusdk.core.network.service

import com.google.gson.Gson
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import java.io.IOException

class Service {

    private val client = OkHttpClient()
    private val gson = Gson()

    /**
     * Posts body as JSON and reads the answer as responseType; a refused request throws IOException.
     */
    fun <T> post(url: String, body: Any, responseType: Class<T>): T {
        val request = Request.Builder()
            .url(url)
            .post(gson.toJson(body).toRequestBody("application/json".toMediaType()))
            .build()
        // execute blocks until the answer arrives. use closes the response even when the status
        // check throws; a 500 answer throws IOException with the message HTTP 500.
        return client.newCall(request).execute().use { response ->
            if (!response.isSuccessful) throw IOException("HTTP ${response.code}")
            gson.fromJson(response.body!!.string(), responseType)
        }
    }
}
