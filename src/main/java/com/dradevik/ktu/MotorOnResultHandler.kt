/*
 * Handles the reply to a motor-on request. Both branches pass false to setMotorLoading, then show
 * a short toast on App.mainActivity. The success toast carries the status message after "ON".
 */
package com.dradevik.ktu

import android.widget.Toast

import androidx.compose.runtime.MutableState

/**
 * Success sets isMotorON true; any failure sets it false, so the flag follows the last ON attempt.
 */
class MotorOnResultHandler(
    private val isLoading: MutableState<Boolean>
) : (ApiResult) -> Unit {
    override fun invoke(result: ApiResult) {
        when (result) {
            is ApiResult.Success -> {
                setMotorLoading(isLoading, false)
                App.isMotorON = true
                Toast.makeText(
                    App.mainActivity,
                    "ON ${result.response.statusMessage}",
                    Toast.LENGTH_SHORT
                ).show()
            }

            is ApiResult.Error -> {
                setMotorLoading(isLoading, false)
                App.isMotorON = false
                // The message is App.exceptionMessage when App.isException is set, and otherwise
                // the response's status message. This is the same choice the off handler makes.
                val errorMessage = if (App.isException) {
                    App.exceptionMessage
                } else {
                    result.response.statusMessage
                }
                Toast.makeText(
                    App.mainActivity,
                    "ON Failed: $errorMessage",
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }
}
