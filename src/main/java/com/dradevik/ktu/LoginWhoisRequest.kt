package com.dradevik.ktu

import androidx.compose.runtime.MutableState

suspend fun loginWhoisRequest(viewModel: SettingsViewModel, isLoading: MutableState<Boolean>) {
    // The request data is left at its default value.
    val handler = LoginWhoisResultHandler(viewModel, isLoading)
    // Sends WHOIS with no payload and passes the reply to LoginWhoisResultHandler.
    App.mainActivity.SendRequest("WHOIS") { result -> handler(result) }
}
