/*
 * Handles the reply to the user-list request. Success stores the parsed users in the view model
 * and failure stores an empty list; the loading flag is cleared either way. Failures are logged in
 * detail and shown in a long toast.
 */
package com.dradevik.ktu

import android.util.Log
import android.widget.Toast

internal class FetchAllUsersResultHandler(
    private val model: SettingsViewModel
) : (ApiResult) -> Unit {
    override fun invoke(result: ApiResult) {
        when (result) {
            is ApiResult.Success -> {
                Log.d("SettingsViewModel", "Raw response data: ${result.response.data}")
                // The raw data goes through the view model's parseUsers, and the result replaces
                // the whole list rather than being merged into it.
                val users = model.parseUsers(result.response.data)
                model._allUsers.value = users
                Log.d("SettingsViewModel", "Parsed users: $users")
            }
            is ApiResult.Error -> {
                model._allUsers.value = emptyList()
                Log.e("SettingsViewModel", "GETALLUSERS Failed")
                Log.e("SettingsViewModel", "Is Exception: ${App.isException}")
                Log.e("SettingsViewModel", "Exception Message: ${App.exceptionMessage}")
                Log.e("SettingsViewModel", "Status Message: ${result.response.statusMessage}")
                // Prefers the app-wide exception text when App.isException is set, otherwise the
                // response's status message.
                val errorMessage = if (App.isException) App.exceptionMessage else result.response.statusMessage
                Log.e("SettingsViewModel", "Final Error Message: $errorMessage")
                Toast.makeText(App.mainActivity, "GETALLUSERS Failed: $errorMessage", Toast.LENGTH_LONG).show()
            }
        }
        // Runs after either result, so the spinner cannot stay on.
        model._isLoading.value = false
    }
}
