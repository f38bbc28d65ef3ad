package com.dradevik.ktu

import android.widget.Toast

internal object UpdateDailyToDoResultHandler : (ApiResult) -> Unit {
    override fun invoke(result: ApiResult) {
        when (result) {
            is ApiResult.Success -> Toast.makeText(App.mainActivity, "Daily ToDo updated successfully", Toast.LENGTH_SHORT).show()
            is ApiResult.Error -> Toast.makeText(App.mainActivity, "Failed to update Daily ToDo: ${result.response.statusMessage}", Toast.LENGTH_SHORT).show()
        }
    }
}
