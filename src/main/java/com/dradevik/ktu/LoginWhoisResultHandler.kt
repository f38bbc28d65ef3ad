/*
 * Handles the WHOIS login reply. On success it clears isLoading, sets App.isGoodUser and shows the
 * status in a toast. It then stores any logs from the first data element under App.userid and
 * refetches users and power sources through viewModel.
 */
package com.dradevik.ktu

import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.google.gson.JsonArray

internal class LoginWhoisResultHandler(private val viewModel: SettingsViewModel, private val isLoading: MutableState<Boolean>) : (ApiResult) -> Unit {
    override fun invoke(result: ApiResult) {
        if (result is ApiResult.Success) {
            isLoading.value = false
            App.isGoodUser = true
            Toast.makeText(App.mainActivity, "Login successful: " + result.response.statusMessage, Toast.LENGTH_SHORT).show()
            val dataArray = result.response.data
            // Only the first data element is read. An empty array skips log storage, but both
            // refetches below still run.
            if (dataArray.size() > 0) {
                val dataObject = dataArray.get(0).asJsonObject
                var logsArray: JsonArray? = null
                // If there is no logs member, logsArray stays null and storage is skipped. If logs
                // is present but is not an array, asJsonArray throws.
                if (dataObject.get("logs") != null) {
                    logsArray = dataObject.get("logs").asJsonArray
                }
                if (logsArray != null) {
                    processAndStoreLogs(App.userid, logsArray, App.mainActivity)
                }
            }
            viewModel.fetchAllUsers()
            viewModel.fetchPowerSources()
        } else if (result is ApiResult.Error) {
            isLoading.value = false
            // A failed login clears isGoodUser; the toast shows no reason, and errorMessage goes
            // unused.
            App.isGoodUser = false
            val errorMessage = if (App.isException) App.exceptionMessage else result.response.statusMessage
            Toast.makeText(App.mainActivity, "Login Failed", Toast.LENGTH_SHORT).show()
        }
    }
}
