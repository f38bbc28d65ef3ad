/*
 * When a network becomes available, binds the process to it and runs one API query with the stored
 * data, blocking the callback's thread. The outcome goes to the stored callback, and exceptions go
 * through the activity's handleException. The binding is cleared in every case.
 */
package com.dradevik.ktu

import android.net.ConnectivityManager
import android.net.Network
import com.google.gson.JsonArray
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import unnamed.PostResponse

class SendRequestNetworkCallback(private val connectivityManager:ConnectivityManager, private val query:String, private val data: JsonArray, private val callback: (ApiResult) -> Unit, private val activity: MainActivity):
    ConnectivityManager.NetworkCallback() {
    override fun onAvailable(network:Network) {
        connectivityManager.bindProcessToNetwork(network)
        runBlocking {
            try {
                // The 500 ms delay ends well inside the 5000 ms limit, so this block only pauses
                // before the request.
                withTimeout(5000){
                    delay(500)
                }
                val result = ApiService.Execute(query, data)
                delay(200)
                if (result is ApiResult.Success){
                    // A success with a status other than 200 is passed on as an error with the
                    // same status and messages but an empty data array.
                    if(result.response.status != 200){
                        val rsp = PostResponse(result.response.status, result.response.statusMessage, result.response.errorMessage, JsonArray())
                        callback(ApiResult.Error(rsp))
                    }
                    else{
                        App.isException = false
                        callback(result)
                    }
                }
                else if (result is ApiResult.Error){
                    callback(result)
                }
            } catch (e: java.io.IOException) {
                activity.handleException("Net failed: ${e.message}", callback)
            } catch (e: Exception) {
                activity.handleException("Unexpected error: ${e.message}", callback)
            } finally {
                connectivityManager.bindProcessToNetwork(null)
            }
        }
    }

}
