package com.dradevik.ktu

import com.google.gson.JsonArray
import com.google.gson.JsonObject

/**
 * Sends the whole current option list at once, so an empty list still sends an empty PowerSources
 * array.
 */
suspend fun updatePowerSourcesRoutine() {
    // Get the current state from the StateHolder

    val currentOptions = AppStateHolder.powerSourceOptions.value

    // Format it for the API call
    val powerRoot = JsonObject().apply {
        val powerSourceArray = JsonArray().apply {
            currentOptions.forEach { option ->
                val optionJson = JsonObject().apply {
                    addProperty("pin", option.pin)
                    addProperty("name", option.name)
                }
                add(optionJson)
            }
        }
        // Wrap the array in the correct JSON structure
        add("PowerSources", powerSourceArray)
    }
    // The request body is an array holding one object whose PowerSources key lists every option,
    // e.g. [{"PowerSources":[{"pin":..,"name":..}]}].
    val pinArray = JsonArray().apply { add(powerRoot) }


    // Send the request
    App.mainActivity.SendRequest("SETALLPINS", pinArray, PowerSourcesUpdateResultHandler)
}
