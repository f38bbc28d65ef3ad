/*
 * Handles the reply to a motor info request. Both branches first pass false to setMotorLoading. On
 * success, the response data is parsed as a Gson JsonArray, and only its first object is read. An
 * empty array or an error leaves App.isMotorON false.
 */
package com.dradevik.ktu

import androidx.compose.runtime.MutableState

import com.google.gson.Gson
import com.google.gson.JsonArray

class MotorInfoResultHandler(
    private val isLoading: MutableState<Boolean>,
    private val selectedPowerSource: MutableState<Int?>
) : (ApiResult) -> Unit {
    override fun invoke(result: ApiResult) {
        when (result) {
            is ApiResult.Success -> {
                setMotorLoading(isLoading, false)
                val jsonArray = Gson().fromJson(result.response.data.toString(), JsonArray::class.java)
                if (jsonArray.size() > 0) {
                    val jsonObject = jsonArray.get(0).asJsonObject
                    // Reset before the scan so that an object with no "ON" value reports the motor
                    // off. For example, {"1":"OFF","2":"ON"} ends with isMotorON true and source
                    // 2.
                    App.isMotorON = false
                    // Any entry whose value is "ON" sets isMotorON, and its key becomes the selected
                    // power source; with several such entries, the last one wins.
                    jsonObject.entrySet().forEach { (key, value) ->
                        if (value.asString == "ON") {
                            App.isMotorON = true
                            // A key that is not a number gives null through toIntOrNull.
                            setSelectedPowerSource(selectedPowerSource, key.toIntOrNull())
                            AppStateHolder.getPowerSourceOptions().firstOrNull { it.value == getSelectedPowerSource(selectedPowerSource) }?.name
                        }
                    }
                } else {
                    App.isMotorON = false
                }
            }

            is ApiResult.Error -> {
                setMotorLoading(isLoading, false)
                App.isMotorON = false
            }
        }
    }
}
