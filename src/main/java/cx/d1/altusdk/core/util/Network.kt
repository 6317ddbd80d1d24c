/*
 * Reports whether there is an active network that is connected, using the deprecated NetworkInfo
 * API. No active network counts as offline.
 */
package cx.d1.altusdk.core.util

import android.content.Context
import android.net.ConnectivityManager

@Suppress("DEPRECATION")
fun Context.isOnline(): Boolean =
    (getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).activeNetworkInfo?.isConnected == true
