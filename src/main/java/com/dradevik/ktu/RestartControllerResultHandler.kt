/*
 * Handles the reply to a controller restart. Success shows a toast and reloads every task through
 * fetchAllTasks; an error only shows the status message in a toast and leaves the loaded data as
 * it is.
 */
package com.dradevik.ktu

import android.widget.Toast

internal class RestartControllerResultHandler(
    private val model: SettingsViewModel
) : (ApiResult) -> Unit {
    override fun invoke(result: ApiResult) {
        when (result) {
            is ApiResult.Success -> {
                Toast.makeText(App.mainActivity, "Controller restarted successfully", Toast.LENGTH_SHORT).show()
                model.fetchAllTasks()
            }
            is ApiResult.Error -> {
                Toast.makeText(App.mainActivity, "Failed to restart Controller: ${result.response.statusMessage}", Toast.LENGTH_SHORT).show()
            }
        }
    }
}
