/*
 * Persists the whole log list as one Gson JSON string in the private SYSTEM_LOGS preferences file,
 * next to a separate last-known-id counter. Saving overwrites the entire list, and reading decodes
 * it and sorts it by timestamp. Clearing removes only the list and leaves the counter.
 */
package com.dradevik.ktu

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class LogStorage(private val context: Context) {
    private val sharedPreferences: SharedPreferences =
        context.getSharedPreferences("SYSTEM_LOGS", Context.MODE_PRIVATE)
    private val gson = Gson()

    fun saveLogEntries(logs: List<LogEntry>) {
        val editor = sharedPreferences.edit()
        editor.putString("logs", gson.toJson(logs))
        // apply writes in the background, so this returns before the data reaches disk.
        editor.apply()
    }

    fun getLogEntries(): List<LogEntry> {
        val logsString = sharedPreferences.getString("logs", null)
        return if (logsString != null) {
            val type = object : TypeToken<List<LogEntry>>() {}.type
            // The sort is lexical, so it follows time order only when all timestamps share one
            // fixed-width format.
            gson.fromJson<List<LogEntry>>(logsString, type).sortedBy { it.timestamp }
        } else {
            emptyList()
        }
    }

    fun getLastKnownId(): Int {
        // Returns 0 until an id has been saved.
        return sharedPreferences.getInt("lastKnownId", 0)
    }

    fun saveLastKnownId(id: Int) {
        sharedPreferences.edit().putInt("lastKnownId", id).apply()
    }

    fun clearLogEntries() {
        sharedPreferences.edit().remove("logs").apply()
    }
}
