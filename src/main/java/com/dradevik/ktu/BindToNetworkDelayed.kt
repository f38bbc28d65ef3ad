/*
 * Suspends eight seconds in all, three before fetching the connectivity service and five more
 * before binding the whole process to the given network.
 */
package com.dradevik.ktu

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import kotlinx.coroutines.delay

suspend fun bindToNetworkDelayed(context: Context, network: Network): Boolean {
    delay(3000)
    val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    return try {
        delay(5000)
        // Returns false if the binding fails or throws.
        manager.bindProcessToNetwork(network)
    } catch (e: Exception) {
        false
    }
}
