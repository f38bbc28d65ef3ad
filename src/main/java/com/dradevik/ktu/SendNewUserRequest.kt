/*
 * Sends the given JsonArray under the NEWUSER command, and NewUserResultHandler processes the
 * reply.
 */
package com.dradevik.ktu

import androidx.compose.runtime.MutableState

import com.google.gson.JsonArray

suspend fun sendNewUserRequest(
    newUser: JsonArray,
    viewModel: SettingsViewModel,
    isLoading: MutableState<Boolean>
) = App.mainActivity.SendRequest("NEWUSER", newUser, NewUserResultHandler(viewModel, isLoading))
