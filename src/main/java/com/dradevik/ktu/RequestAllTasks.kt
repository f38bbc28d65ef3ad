/*
 * Loads every task section through one request and fills the view model's DailyToDO list and its
 * NowToDo and LaterToDo values from the reply. The reply must be a JSON array of objects, each
 * keyed by a section name. An empty array, a parsing failure and an error result all end in
 * addEmptyForms. A success toast appears only when parsing finishes without throwing.
 */
package com.dradevik.ktu

import android.util.Log
import android.widget.Toast
import com.google.gson.Gson
import com.google.gson.JsonArray

/**
 * Sends query with an empty JsonArray as its parameters. The same query text also labels the
 * success and failure toasts.
 */
internal suspend fun SettingsViewModel.requestAllTasks(query: String) {
    App.mainActivity.SendRequest(
        query,
        JsonArray(),
        { result ->
            when (result) {
                is ApiResult.Success -> {
                    Log.d("Fetch All Success", "Raw response data: ${result.response.data}")
                    try {
                        val gson = Gson()
                        // The data is turned back into text and reparsed with Gson, so a reply
                        // that is not a JSON array throws here and falls into the catch below.
                        val jsonArray = gson.fromJson(result.response.data.toString(), JsonArray::class.java)
                        Log.d("SettingsViewModel", "Parsed JsonArray: $jsonArray")
                        if (jsonArray.size() > 0) {
                            jsonArray.forEach { element ->
                                val obj = element.asJsonObject
                                Log.d("SettingsViewModel", "Processing object: $obj")
                                // Keys are checked in this order and only the first match runs. An
                                // object holding both DailyToDO and NowToDo therefore updates only
                                // the daily list.
                                when {
                                    obj.has("DailyToDO") -> {
                                        val dailyToDoJson = obj.getAsJsonArray("DailyToDO")
                                        Log.d("SettingsViewModel", "DailyToDO array: $dailyToDoJson")
                                        _dailyToDoList.value = parseDailyToDoJson(dailyToDoJson)
                                        Log.d("SettingsViewModel", "Parsed DailyToDO list: ${_dailyToDoList.value}")
                                    }
                                    obj.has("NowToDo") -> {
                                        val nowToDoJson = obj.getAsJsonArray("NowToDo")
                                        Log.d("SettingsViewModel", "NowToDo array: $nowToDoJson")
                                        if (nowToDoJson.size() > 0) {
                                            // Only the first NowToDo object is used, and an empty
                                            // array leaves the previous value unchanged.
                                            val nowToDoObj = nowToDoJson[0].asJsonObject
                                            _nowToDoProps.value = parseNowToDoJson(nowToDoObj)
                                            Log.d("SettingsViewModel", "Parsed NowToDo: ${_nowToDoProps.value}")
                                        }
                                    }
                                    obj.has("LaterToDo") -> {
                                        val laterToDoJson = obj.getAsJsonArray("LaterToDo")
                                        if (laterToDoJson.size() > 0) {
                                            // As with NowToDo, extra LaterToDo entries are ignored
                                            // and an empty array keeps the old value.
                                            val laterToDoObj = laterToDoJson[0].asJsonObject
                                            _laterToDoProps.value = parseLaterToDoJson(laterToDoObj)
                                            Log.d("SettingsViewModel", "Parsed LaterToDo: ${_laterToDoProps.value}")
                                        }
                                    }
                                }
                            }
                        } else {
                            Log.e("SettingsViewModel", "Received empty array from server")
                            // An empty reply still calls addEmptyForms, so the screen is given
                            // forms to fill.
                            addEmptyForms()
                        }
                        Log.d("SettingsViewModel", "Final DailyToDO list: ${_dailyToDoList.value}")
                        Log.d("SettingsViewModel", "Final NowToDo: ${_nowToDoProps.value}")
                        Log.d("SettingsViewModel", "Final LaterToDo: ${_laterToDoProps.value}")
                        Toast.makeText(App.mainActivity, "$query successful", Toast.LENGTH_SHORT).show()
                    } catch (e: Exception) {
                        Log.e("SettingsViewModel", "Error parsing JSON: ${e.message}", e)
                        Log.e("SettingsViewModel", "Stack trace: ${e.stackTraceToString()}")
                        // A failure part-way keeps the updates made from earlier elements, then
                        // calls addEmptyForms. No toast is shown on this path.
                        addEmptyForms()
                    }
                }
                is ApiResult.Error -> {
                    Log.e("SettingsViewModel", "$query Failed")
                    Log.e("SettingsViewModel", "Is Exception: ${App.isException}")
                    Log.e("SettingsViewModel", "Exception Message: ${App.exceptionMessage}")
                    Log.e("SettingsViewModel", "Status Message: ${result.response.statusMessage}")
                    val message = if (App.isException) App.exceptionMessage else result.response.statusMessage
                    Log.e("SettingsViewModel", "Final Error Message: $message")
                    Toast.makeText(App.mainActivity, "$query Failed: $message", Toast.LENGTH_LONG).show()
                    addEmptyForms()
                }
            }
        }
    )
}
