/*
 * Handles the reply to a reset of all sections. Success shows a toast and calls fetchAllTasks so
 * the screen reloads the server's current data; an error only shows a toast and fetches nothing.
 */
package com.dradevik.ktu

import android.widget.Toast

internal class ResetAllSectionsResultHandler(
    private val model: SettingsViewModel
) : (ApiResult) -> Unit {
    override fun invoke(result: ApiResult) {
        when (result) {
            is ApiResult.Success -> {
                Toast.makeText(App.mainActivity, "All sections reset successfully", Toast.LENGTH_SHORT).show()
                model.fetchAllTasks()
            }
            is ApiResult.Error -> {
                Toast.makeText(App.mainActivity, "Failed to reset sections: ${result.response.statusMessage}", Toast.LENGTH_SHORT).show()
            }
        }
    }
}
