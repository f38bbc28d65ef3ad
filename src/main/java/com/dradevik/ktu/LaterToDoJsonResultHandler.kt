package com.dradevik.ktu

import android.widget.Toast

/**
 * Result callback for LaterToDo JSON update.
 */
object LaterToDoJsonResultHandler : (ApiResult) -> Unit {
    /**
     * Reports the outcome as a short toast on App.mainActivity; any result that is neither Success
     * nor Error shows nothing.
     */
    override fun invoke(result: ApiResult) {
        if (result is ApiResult.Success) {
            Toast.makeText(App.mainActivity, "LaterToDo Updated: " + result.response.statusMessage, Toast.LENGTH_SHORT).show()
        } else if (result is ApiResult.Error) {
            // When App.isException is set, its message replaces the response status text.
            val errorMessage = if (App.isException) App.exceptionMessage else result.response.statusMessage
            Toast.makeText(App.mainActivity, "LaterToDo update failed: $errorMessage", Toast.LENGTH_SHORT).show()
        }
    }
}
