/*
 * Turns a REMOVEUSER reply into UI feedback. Both outcomes clear isLoading and show a toast, and
 * only success refetches the user list through viewModel.
 */
package com.dradevik.ktu

import android.widget.Toast
import androidx.compose.runtime.MutableState

internal class RemoveUserResultHandler(private val viewModel: SettingsViewModel, private val isLoading: MutableState<Boolean>) : (ApiResult) -> Unit {
    override fun invoke(result: ApiResult) {
        if (result is ApiResult.Success) {
            isLoading.value = false
            Toast.makeText(App.mainActivity, "User removed: " + result.response.statusMessage, Toast.LENGTH_SHORT).show()
            viewModel.fetchAllUsers()
        } else if (result is ApiResult.Error) {
            isLoading.value = false
            // When App.isException is set, its message is shown in place of the server status
            // message.
            val errorMessage = if (App.isException) App.exceptionMessage else result.response.statusMessage
            Toast.makeText(App.mainActivity, "Error: " + errorMessage, Toast.LENGTH_SHORT).show()
        }
    }
}
