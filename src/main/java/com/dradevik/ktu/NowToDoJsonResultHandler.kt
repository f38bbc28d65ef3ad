/*
 * Reports the outcome of a quick rule update as a short toast on the main activity. On error it
 * shows App's stored exception message when App.isException is set, and otherwise the response's
 * status message.
 */
package com.dradevik.ktu

import android.widget.Toast

internal object NowToDoJsonResultHandler : (ApiResult) -> Unit {
    override fun invoke(result: ApiResult) {
        when (result) {
            is ApiResult.Success -> {
                Toast.makeText(
                    App.mainActivity,
                    "Quick rule Updated: " + result.response.statusMessage,
                    Toast.LENGTH_SHORT,
                ).show()
            }

            is ApiResult.Error -> {
                val errorMessage = if (App.isException) App.exceptionMessage else result.response.statusMessage
                Toast.makeText(
                    App.mainActivity,
                    "Quick rule update failed: " + errorMessage,
                    Toast.LENGTH_SHORT,
                ).show()
            }
        }
    }
}
