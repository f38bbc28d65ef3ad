/*
 * Sends an EDITUSER request carrying editUser and passes the reply to a SaveUserResultHandler with
 * the same viewModel and isLoading.
 */
package com.dradevik.ktu

import androidx.compose.runtime.MutableState
import com.google.gson.JsonArray

suspend fun saveUserRequest(editUser: JsonArray, viewModel: SettingsViewModel, isLoading: MutableState<Boolean>) {
    App.mainActivity.SendRequest("EDITUSER", editUser, SaveUserResultHandler(viewModel, isLoading))
}
