/*
 * Ends the date-and-time request: Success and Error both clear isLoading and show a short toast on
 * App.mainActivity.
 */
package com.dradevik.ktu

import android.widget.Toast
import androidx.compose.runtime.MutableState

// Handles the result of setting the controller's date and time
internal class ServerDateTimeResultHandler(
    private val isLoading: MutableState<Boolean>
) : (ApiResult) -> Unit {

    override fun invoke(result: ApiResult): Unit {
        if (result is ApiResult.Success) {
            isLoading.value = false
            Toast.makeText(
                App.mainActivity,
                "Date Time Updated: ${result.response.statusMessage}",
                Toast.LENGTH_SHORT
            ).show()
        } else if (result is ApiResult.Error) {
            isLoading.value = false
            // On Error, a recorded exception takes precedence over the response, so the toast
            // shows App.exceptionMessage whenever App.isException is true, otherwise the status
            // message.
            val errorMsg = if (App.isException) {
                App.exceptionMessage
            } else {
                result.response.statusMessage
            }
            Toast.makeText(App.mainActivity, "Time update failed: $errorMsg", Toast.LENGTH_SHORT)
                .show()
        }
    }
}
