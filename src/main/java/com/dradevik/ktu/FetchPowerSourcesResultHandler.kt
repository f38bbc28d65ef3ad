/*
 * Handles the reply to the power-source request. Parsed options go to AppStateHolder rather than
 * the view model. A failure is logged and shown in a long toast, and the stored options stay
 * untouched. Unlike the user fetch, this handler touches no loading flag.
 */
package com.dradevik.ktu

import android.util.Log
import android.widget.Toast

internal class FetchPowerSourcesResultHandler(private val model: SettingsViewModel) : (ApiResult) -> Unit {
    override fun invoke(result: ApiResult) {
        when (result) {
            is ApiResult.Success -> {
                val options = model.parsePowerSources(result.response.data)
                AppStateHolder.updatePowerSourceOptions(options)
                Log.d("SettingsViewModel", "Parsed power sources: $options")
            }
            is ApiResult.Error -> {
                Log.e("SettingsViewModel", "GETALLPINS Failed")
                Log.e("SettingsViewModel", "Is Exception: ${App.isException}")
                Log.e("SettingsViewModel", "Exception Message: ${App.exceptionMessage}")
                Log.e("SettingsViewModel", "Status Message: ${result.response.statusMessage}")
                // Uses App.exceptionMessage when App.isException is true, else the status message
                // from the response.
                val errorMessage = if (App.isException) App.exceptionMessage else result.response.statusMessage
                Log.e("SettingsViewModel", "Final Error Message: $errorMessage")
                Toast.makeText(App.mainActivity, "GETALLPINS Failed: $errorMessage", Toast.LENGTH_LONG).show()
            }
        }
    }
}
