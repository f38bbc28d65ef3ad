/*
 * Stores each newly available network in App.netToUse, replacing any earlier one, and shows a
 * short toast; onUnavailable does nothing.
 */
package com.dradevik.ktu

import android.net.ConnectivityManager
import android.net.Network
import android.widget.Toast

class WifiNetworkCallback:ConnectivityManager.NetworkCallback() {
    override fun onUnavailable() {

    }
    override fun onAvailable(network:Network) {
        Toast.makeText(App.mainActivity, "Net is available", Toast.LENGTH_SHORT).show()
        App.netToUse = network
    }
}
