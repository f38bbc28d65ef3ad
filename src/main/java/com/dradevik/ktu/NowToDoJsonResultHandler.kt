package com.dradevik.ktu

import android.content.Context
import android.widget.Toast

/**
 * Shows the outcome of a quick-rule update as a short toast on the main activity.
 */
internal object NowToDoJsonResultHandler : Function1<ApiResult, Unit> {
    override fun invoke(it: ApiResult) {
        when (it) {
            is ApiResult.Success -> {
                // The cast fails if App.mainActivity is not set to a Context when the result
                // arrives.
                Toast.makeText(
                    App.mainActivity as Context,
                    "Quick rule Updated: " + it.response.statusMessage,
                    Toast.LENGTH_SHORT,
                ).show()
            }

            is ApiResult.Error -> {
                // When the failure came from an exception, App.exceptionMessage is shown in place
                // of the response status message.
                val errorMessage = if (App.isException) App.exceptionMessage else it.response.statusMessage
                Toast.makeText(
                    App.mainActivity as Context,
                    "Quick rule update failed: " + errorMessage,
                    Toast.LENGTH_SHORT,
                ).show()
            }
        }
    }
}
