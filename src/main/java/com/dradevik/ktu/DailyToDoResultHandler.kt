/*
 * Turns an ApiResult into a short toast on App.mainActivity. Success shows the feature name and
 * the status message, Error shows a failure text, and any other result shows nothing.
 */
package com.dradevik.ktu

import android.widget.Toast

class DailyToDoResultHandler(private val feature: SelectedFeature?) : (ApiResult) -> Unit{
    override fun invoke(result: ApiResult) {
        if (result is ApiResult.Success) {
            Toast.makeText(
                App.mainActivity,
                "Daily ${feature?.name} rule Updated: ${result.response.statusMessage}",
                Toast.LENGTH_SHORT
            ).show()
        } else if (result is ApiResult.Error) {
            // While App.isException is set, the stored exception message replaces the response's
            // status message.
            val response = if (App.isException) App.exceptionMessage else result.response.statusMessage
            Toast.makeText(App.mainActivity, "Daily rule failed: $response", Toast.LENGTH_SHORT)
                .show()
        }
    }
}
