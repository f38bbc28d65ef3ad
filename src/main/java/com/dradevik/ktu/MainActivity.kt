/*
 * Hosts the app's single Compose activity. It registers itself in App.mainActivity, builds the
 * navigation scaffold, and once per activity starts the permission flow and tries to join a Wi-Fi
 * network. The Wi-Fi path runs from setWifiOnOff, which switches the radio and reports whether it
 * is now on, to connectToWifi, which checks the two Wi-Fi permissions and then files a
 * NetworkRequest built with a WifiNetworkSpecifier. SendRequest asks ConnectivityManager for any
 * Wi-Fi network and hands the rest of the work to SendRequestNetworkCallback, while failures
 * before that point are reported through handleException. Several helpers go through
 * App.mainActivity rather than this instance, so they depend on that shared reference having been
 * set in onCreate.
 */
package com.dradevik.ktu

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.net.wifi.WifiConfiguration
import android.net.wifi.WifiManager
import android.net.wifi.WifiNetworkSpecifier
import android.os.Bundle
import android.os.PatternMatcher
import android.util.Log
import android.widget.Toast
import androidx.activity.compose.setContent
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import androidx.navigation.compose.rememberNavController
import com.dradenor.permissionmate.PMate
import com.dradenor.permissionmate.PermissionMate
import com.google.gson.JsonArray
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.PostResponse

class MainActivity : AppCompatActivity() {
    /**
     * navController, pm and wifiManager are lateinit and are only assigned inside the setContent
     * composition, so reading any of them before the first composition throws
     * UninitializedPropertyAccessException.
     */
    lateinit var navController: NavController
    lateinit var pm: PermissionMate
    lateinit var wifiManager: WifiManager
    /**
     * Starts at -1, meaning nothing is selected until setSelectedItem is called. update replaces
     * the value with index whatever it held, and StateFlow drops equal values, so setting the same
     * index twice emits only once.
     */
    private val _selectedItem = MutableStateFlow(-1)
    val selectedItemFlow: StateFlow<Int> = _selectedItem.asStateFlow()
    fun setSelectedItem(index: Int) {
        _selectedItem.update { index }
    }
    /**
     * Backed by Compose snapshot state, so any composable that reads showMessageBox recomposes
     * when it changes.
     */
    var showMessageBox by mutableStateOf(false)
    override fun onCreate(savedInstanceState: Bundle?) {
            // Set before super.onCreate so code reaching App.mainActivity during creation finds
            // this instance; a later instance overwrites it.
            App.mainActivity = this
            super.onCreate(savedInstanceState)
            setContent {
                val model = viewModel<SettingsViewModel>()
                // Runs on every recomposition of this content, so the same system service is
                // reassigned each time.
                wifiManager = applicationContext.getSystemService(WIFI_SERVICE) as WifiManager
                // rememberNavController keeps one controller across recompositions, so
                // navController points to the same object after the first pass.
                navController = rememberNavController()
                val items = listOf(
                    Screens.Login,
                    Screens.Home,
                    Screens.Settings
                )
                // Sits outside remember, so the four options with ids 16 to 19 are pushed to
                // AppStateHolder again on every recomposition.
                AppStateHolder.updatePowerSourceOptions(
                    listOf(
                        PowerSourceOption(16, "Main Meter"),
                        PowerSourceOption(17, "Secondary Meter"),
                        PowerSourceOption(18, "Solar Panel"),
                        PowerSourceOption(19, "Generator")
                    )
                )
                // Every permission has required = false, so denying any of them does not stop
                // the app here.
                remember {
                    pm = PermissionMate.Builder(this)
                        .setPermissions(
                            mutableListOf<PMate>().apply {
                                add(
                                    PMate(
                                        permission = android.Manifest.permission.INTERNET,
                                        msg = "Internet permission is required to work app correctly",
                                        required = false
                                    )
                                )
                                add(
                                    PMate(
                                        permission = android.Manifest.permission.ACCESS_NETWORK_STATE,
                                        msg = "Network permission is required to work app correctly",
                                        required = false
                                    )
                                )
                                add(
                                    PMate(
                                        permission = android.Manifest.permission.CHANGE_NETWORK_STATE,
                                        msg = "NETWORK permission is required to work app correctly",
                                        required = false
                                    )
                                )
                                add(
                                    PMate(
                                        permission = android.Manifest.permission.CHANGE_WIFI_STATE,
                                        msg = "Wifi permission is required to work app correctly",
                                        required = false
                                    )
                                )
                                add(
                                    PMate(
                                        permission = android.Manifest.permission.ACCESS_WIFI_STATE,
                                        msg = "WIFI permission is required to work app correctly",
                                        required = false
                                    )
                                )
                            }
                        )
                        .setListener(PermissionMateCallback())
                        .build()
                    // Remembered, so the permission flow and the Wi-Fi requests below run once
                    // per activity, not again on each recomposition.
                    pm.start()
                    // Only tries to connect when the radio reports enabled after the switch-on
                    // attempt. If it stays off, nothing more happens here, and no toast appears
                    // because showMsg is false.
                    if (App.mainActivity.setWifiOnOff(true, false)) {
                        App.mainActivity.connectToWifi()
                    }
                }
                Scaffold(modifier = Modifier.fillMaxSize(),
                    topBar = {
                       TopBarContent(this@MainActivity, model)
                    },
                    bottomBar = {
                        BottomNavigationContent(
                            this@MainActivity,
                            items = items,
                            model
                        )
                    }
                ) {innerPadding->
                    mainContent(this@MainActivity,model,innerPadding)
                }
            }

    }
    override fun onDestroy() {
        super.onDestroy()
        // pm is only assigned inside the first composition, so this call relies on setContent
        // having composed at least once.
        pm.dispose()
    }
    /**
     * Returns the state the radio reports right after the call, not whether the requested change
     * took effect. For example, asking for off while the radio still reports enabled returns true,
     * and shows "Wifi .. ON" if showMsg is set. A toast appears only when showMsg is true.
     */
    fun setWifiOnOff(onoff: Boolean, showMsg: Boolean): Boolean {
        val wifiManager = applicationContext.getSystemService(WIFI_SERVICE) as WifiManager
        if (onoff) {
            wifiManager.setWifiEnabled(true)
        } else {
            wifiManager.setWifiEnabled(false)
        }
        if (wifiManager.isWifiEnabled) {
            if (showMsg) Toast.makeText(this, "Wifi .. ON", Toast.LENGTH_SHORT)
                .show()
            return true
        } else {
            if (showMsg) Toast.makeText(this, "Wifi .. OFF", Toast.LENGTH_SHORT).show()
        }
        return false
    }

    /**
     * Touches the radio only when both Wi-Fi permissions are granted. Otherwise it asks for them
     * with request code 1 and shows a toast, and nothing in this method tries the connection again
     * after the user answers.
     */
    fun connectToWifi() {
        if (ContextCompat.checkSelfPermission(
                App.mainActivity,
                Manifest.permission.ACCESS_WIFI_STATE
            ) == PackageManager.PERMISSION_GRANTED &&
            ContextCompat.checkSelfPermission(
                App.mainActivity,
                Manifest.permission.CHANGE_WIFI_STATE
            ) == PackageManager.PERMISSION_GRANTED
        ) {

            // The first switch-on attempt is silent. Only if Wi-Fi still reports off is it tried
            // again with showMsg true, so the user sees the resulting ON or OFF toast. The
            // specifier request is filed in either case.
            if (!App.mainActivity.setWifiOnOff(true, false)) {
                App.mainActivity.setWifiOnOff(true, true)
            }
            connectUsingWifiNetworkSpecifier()

        } else {
            ActivityCompat.requestPermissions(
                this,
                arrayOf(
                    Manifest.permission.ACCESS_WIFI_STATE,
                    Manifest.permission.CHANGE_WIFI_STATE
                ), 1
            )
            Toast.makeText(App.mainActivity, "Connection permission is needed", Toast.LENGTH_SHORT)
                .show()
        }
    }


    /**
     * Returns whatever network is currently the default, of any transport, or null when there is
     * none. Nothing here limits the result to Wi-Fi.
     */
    fun getActiveWifiNetwork(context: Context): Network? {
        val cm = context.getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager
        return cm.activeNetwork
    }

    /**
     * Runs on the IO dispatcher. Binding the process sends its later sockets over the given
     * network until it is unbound or rebound. The one-second delay comes before the bound network
     * is read back for logging, so every caller waits at least that long. Any exception is logged
     * and yields false.
     */
    suspend fun bindToNetwork(network: Network, context: Context): Boolean = withContext(Dispatchers.IO) {
        val cm = context.getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager
        try {
            val bound = cm.bindProcessToNetwork(network)
            Log.d("TAG", "bindToNetwork: Binding to Network: $network")
            delay(1000)
            val currentBoundNetwork = cm.boundNetworkForProcess
            Log.d("TAG", "bindToNetwork: Current Bound Network: $currentBoundNetwork")
            // Returns the binding's own result, even if boundNetworkForProcess does not equal the
            // requested network.
            bound
        } catch (e: Exception) {
            Log.e("TAG", "bindToNetwork: Exception: ${e.message}")
            false
        }
    }


    /**
     * Checks the default network only, so a Wi-Fi network that is connected but is not the default
     * gives false.
     */
    fun isConnectedToWifi(context: Context): Boolean {
        val connectivityManager =
            context.getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetwork = connectivityManager.activeNetwork
        if (activeNetwork != null) {
            val capabilities = connectivityManager.getNetworkCapabilities(activeNetwork)
            // The capabilities are null if the network disconnects between the two calls; that
            // gives false, as in isWifiNetwork below.
            return capabilities?.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) == true
        }
        return false
    }


    /**
     * Performs the same check as isConnectedToWifi but always through App.mainActivity instead of
     * a passed context; a null result from getNetworkCapabilities yields false.
     */
    fun isWifiNetwork(): Boolean {
        val connectivityManager = (App.mainActivity.getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager)
        val network = connectivityManager.activeNetwork
        val networkCapabilities = connectivityManager.getNetworkCapabilities(network)
        return networkCapabilities?.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) == true
    }

    /**
     * Returns as soon as the coroutine is launched in a new IO scope, so the caller does not wait
     * for the request. The result arrives only through callback, and the error paths here invoke
     * it on an IO thread. query and data are passed unchanged to SendRequestNetworkCallback.
     */
    suspend fun SendRequest(
        query: String,
        data: JsonArray = JsonArray(),
        callback: (ApiResult) -> Unit
    ) {

        CoroutineScope(Dispatchers.IO).launch {

            // Each setup failure is reported through handleException and ends the coroutine with
            // return@launch, so requestNetwork is never reached after an error.
            val connectivityManager = try {
                App.mainActivity.getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager
            } catch (e: Exception) {
                handleException("Error: ConnectivityManager: ${e.message}", callback)
                return@launch
            }
            val networkRequest = try {
                NetworkRequest.Builder().addTransportType(NetworkCapabilities.TRANSPORT_WIFI).build()
            } catch (e: Exception) {
                handleException("Error: NetworkRequest: ${e.message}", callback)
                return@launch
            }

            // Asks for any Wi-Fi network, not the one matched by the specifier in
            // connectUsingWifiNetworkSpecifier. This call sits outside the try blocks, so an
            // exception it throws is not turned into an ApiResult.Error.
            connectivityManager.requestNetwork(
                networkRequest,
                SendRequestNetworkCallback(
                    connectivityManager,
                    query,
                    data,
                    callback,
                    this@MainActivity
                )
            )
        }
    }
    /**
     * Sets the shared App.isException flag and message before invoking the callback, so code reading
     * App state after the callback sees this failure; the status is -1 and the same message fills
     * both text fields.
     */
    internal fun handleException(message: String, callback: (ApiResult) -> Unit) {
        App.isException = true
        App.exceptionMessage = message
        callback(ApiResult.Error(PostResponse(-1, App.exceptionMessage, App.exceptionMessage, JsonArray())))
    }

    // Requests a Wi-Fi network whose SSID starts with "keytouse".
    private fun connectUsingWifiNetworkSpecifier() {
        // A specifier request makes the system ask the user to approve the matched network.
        // Because the SSID is matched by prefix, the single passphrase is used for whichever
        // matching SSID is offered.
        val networkSpecifier = WifiNetworkSpecifier.Builder()
            .setSsidPattern(PatternMatcher("keytouse", PatternMatcher.PATTERN_PREFIX))
            .setWpa2Passphrase("12345678")
            .build()
        val request = NetworkRequest.Builder()
            .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
            .setNetworkSpecifier(networkSpecifier)
            .build()
        val connectivityManager = getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager
        // A fresh WifiNetworkCallback is passed on each call and no reference to it is kept, so
        // this request cannot be unregistered from here.
        connectivityManager.requestNetwork(request, WifiNetworkCallback())
    }
    /**
     * Uses the older WifiConfiguration route. SSID and key are wrapped in double quotes because
     * WifiConfiguration expects text values in quoted form.
     */
    private fun connectUsingAddNetwork() {
        val conf  = WifiConfiguration().apply{
            SSID = String.format("\"%s\"", "Vodafone123") // Your Wi-Fi name
            preSharedKey = String.format("\"%s\"", "YOUR_WIFI_PASSWORD") // Your password
        }
        val wifiManager = getSystemService(WIFI_SERVICE) as WifiManager
        // addNetwork returns -1 when the configuration is rejected, and the following steps still
        // run with that id. enableNetwork with true also disables the other saved networks, so the
        // reconnect favours this one.
        val netId = wifiManager.addNetwork(conf)
        wifiManager.disconnect()
        wifiManager.enableNetwork(netId, true)
        wifiManager.reconnect()
    }
}
