package com.dradevik.ktu

import android.widget.Toast

/**
 * As an object of function type, it can be passed wherever an (ApiResult) -> Unit callback is
 * expected.
 */
object NowToDoUpdateResultHandler : (ApiResult) -> Unit {
    override fun invoke(result: ApiResult) {
        if (result is ApiResult.Success) {
            // SUCCESS: Show a success confirmation
            Toast.makeText(App.mainActivity, "Now ToDo updated successfully", Toast.LENGTH_SHORT).show()
        } else if (result is ApiResult.Error) {
            // ERROR: Show an error message
            Toast.makeText(App.mainActivity, "Failed to update Now ToDo: ${result.response.statusMessage}", Toast.LENGTH_SHORT).show()
        }
    }
}
