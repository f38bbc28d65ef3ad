package com.dradevik.ktu

import android.widget.Toast

/**
 * Callback for the SETALLPINS request; shows toasts on App.mainActivity, and results other than
 * Success or Error show nothing.
 */
object PowerSourcesUpdateResultHandler : (ApiResult) -> Unit {
    override fun invoke(result: ApiResult) {
        if (result is ApiResult.Success) {
            // SUCCESS: Show a success confirmation
            Toast.makeText(App.mainActivity, "Power Sources updated successfully", Toast.LENGTH_SHORT).show()
        } else if (result is ApiResult.Error) {
            // ERROR: Show an error message
            Toast.makeText(App.mainActivity, "Failed to update Power Sources: ${result.response.statusMessage}", Toast.LENGTH_SHORT).show()
        }
    }
}
