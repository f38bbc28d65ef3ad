/*
 * Builds a one-object JsonArray that marks the selected power source "ON" and sends it as
 * SETMOTORON.
 */
package com.dradevik.ktu

import androidx.compose.runtime.MutableState

import com.google.gson.JsonArray
import com.google.gson.JsonObject

suspend fun turnMotorOn(
    selectedPowerSource: MutableState<Int?>,
    isLoading: MutableState<Boolean>
) {
    val motorRequest = JsonArray().apply {
        add(JsonObject().apply {
            // The key is the source as text, so source 2 gives [{"2":"ON"}].
            addProperty(getSelectedPowerSource(selectedPowerSource).toString(), "ON")
        })
    }
    App.mainActivity.SendRequest("SETMOTORON", motorRequest, MotorOnResultHandler(isLoading))
}
