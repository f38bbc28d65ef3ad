/*
 * Sends a REMOVEUSER request carrying removeUser and passes the reply to a RemoveUserResultHandler
 * with the same viewModel and isLoading.
 */
package com.dradevik.ktu

import androidx.compose.runtime.MutableState
import com.google.gson.JsonArray

suspend fun removeUserRequest(removeUser: JsonArray, viewModel: SettingsViewModel, isLoading: MutableState<Boolean>) {
    App.mainActivity.SendRequest("REMOVEUSER", removeUser, RemoveUserResultHandler(viewModel, isLoading))
}
