/*
 * Handles the reply to a motor-off request. Both branches pass false to setMotorLoading and show a
 * short toast on App.mainActivity. Success also marks the motor off.
 */
package com.dradevik.ktu

import android.widget.Toast

import androidx.compose.runtime.MutableState

/**
 * On failure isMotorON is left unchanged, since the motor may still be running.
 */
class MotorOffResultHandler(
    private val isLoading: MutableState<Boolean>
) : (ApiResult) -> Unit {
    override fun invoke(result: ApiResult) {
        when (result) {
            is ApiResult.Success -> {
                setMotorLoading(isLoading, false)
                App.isMotorON = false
                Toast.makeText(
                    App.mainActivity,
                    "OFF ${result.response.statusMessage}",
                    Toast.LENGTH_SHORT
                ).show()
            }

            is ApiResult.Error -> {
                setMotorLoading(isLoading, false)
                // The message is App.exceptionMessage when App.isException is set, and otherwise
                // the response's status message. It is shown after the "OFF Failed:" prefix.
                val errorMessage = if (App.isException) {
                    App.exceptionMessage
                } else {
                    result.response.statusMessage
                }
                Toast.makeText(
                    App.mainActivity,
                    "OFF Failed: $errorMessage",
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }
}
