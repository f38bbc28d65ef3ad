package com.dradevik.ktu

import android.widget.Toast

internal object UpdateLaterToDoResultHandler : (ApiResult) -> Unit {
    override fun invoke(result: ApiResult) {
        when (result) {
            is ApiResult.Success -> Toast.makeText(App.mainActivity, "Later ToDo updated successfully", Toast.LENGTH_SHORT).show()
            is ApiResult.Error -> Toast.makeText(App.mainActivity, "Failed to update Later ToDo: ${result.response.statusMessage}", Toast.LENGTH_SHORT).show()
        }
    }
}
