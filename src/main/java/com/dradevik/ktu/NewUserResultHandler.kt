/*
 * Handles the reply to an add-user request. Both branches pass false to setLoginLoading and then
 * show a short toast. Success shows the status message, and failure shows the response's error
 * message.
 */
package com.dradevik.ktu

import android.widget.Toast

import androidx.compose.runtime.MutableState

class NewUserResultHandler(
    private val viewModel: SettingsViewModel,
    private val isLoading: MutableState<Boolean>
) : (ApiResult) -> Unit {
    override fun invoke(result: ApiResult) {
        when (result) {
            is ApiResult.Success -> {
                setLoginLoading(isLoading, false)
                Toast.makeText(
                    App.mainActivity,
                    "New user added: ${result.response.statusMessage}",
                    Toast.LENGTH_SHORT
                ).show()
                // Reloads the user list only after a successful add; a failure makes no fetch.
                viewModel.fetchAllUsers()
            }

            is ApiResult.Error -> {
                setLoginLoading(isLoading, false)
                Toast.makeText(
                    App.mainActivity,
                    "Error: ${result.response.errorMessage}",
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }
}
