/*
 * Handles sign-in and the controller's log. The login form binds its fields to App.userid and
 * App.thepass and starts the request in a coroutine. processAndStoreLogs merges fetched log
 * entries into LogStorage, and LogScreen lists what was stored. The storage is the state they
 * share: its last known id decides which fetched entries count as new, and LogScreen reads the
 * entries once on entry.
 */
package com.dradevik.ktu

import android.content.Context
import android.util.Log
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.google.gson.JsonArray
import kotlinx.coroutines.launch

@Composable
fun LoginScreen(viewModel: SettingsViewModel) {
    // Remembered so the flag survives recompositions while the request runs; the same state object
    // is handed to loginWhoisRequest.
    val isLoading = remember { mutableStateOf(false) }
    val scope = rememberCoroutineScope()
    Column(
        Modifier.fillMaxSize().padding(24.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp, Alignment.CenterVertically),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text("Controller Login", fontFamily = App.h3Heading, fontSize = 22.sp)
        OutlinedTextField(App.userid, LoginUserIdSetter, label = { Text("User ID") })
        OutlinedTextField(
            App.thepass,
            LoginPassSetter,
            label = { Text("Password") },
            visualTransformation = PasswordVisualTransformation()
        )
        // The flag is set before launching so the spinner appears at once; the scope belongs to
        // this screen, so leaving it cancels a request still running.
        Button(onClick = {
            setLoginLoading(isLoading, true)
            scope.launch { loginWhoisRequest(viewModel, isLoading) }
        }) { Text("Sign in") }
        if (isLoading.value) CircularProgressIndicator()
    }
}

/**
 * Adds the controller's log entries newer than the last one stored, then remembers the newest id.
 */
fun processAndStoreLogs(userId: String, logs: JsonArray, context: Context) {
    val storage = LogStorage(context)
    val lastKnownId = storage.getLastKnownId()
    // Example: with last known id 10 and fetched ids 9, 11 and 12, only 11 and 12 are kept. An
    // element that is not an object with id, timestamp and content members throws here, before
    // anything is saved.
    val newEntries = logs.map { it.asJsonObject }
        .map { LogEntry(it.get("id").asInt, it.get("timestamp").asString, it.get("content").asString) }
        .filter { it.id > lastKnownId }
    Log.d("Logs", "${newEntries.size} new log entries for $userId")
    // With nothing new, nothing is written and the stored last id stays as it was.
    if (newEntries.isEmpty()) return
    // New entries are appended after the stored ones in the order received, not sorted.
    storage.saveLogEntries(storage.getLogEntries() + newEntries)
    // maxOf rather than the last element, so the stored id is the highest even if ids arrive out
    // of order; in the example above it becomes 12.
    storage.saveLastKnownId(newEntries.maxOf { it.id })
}

@Composable
fun LogScreen() {
    // Read once when the screen enters composition; entries stored later appear only after the
    // screen is opened again.
    val logs = remember { LogStorage(App.mainActivity).getLogEntries() }
    val key = LogItemKeyFunction({ (it as LogEntry).id }, logs)
    LazyColumn(Modifier.fillMaxSize().padding(8.dp)) {
        // Items are keyed by entry id; LazyColumn needs distinct keys, and !! turns a null key
        // into an exception.
        items(logs.size, { key(it)!! }, LogItemContentTypeFunction(LogItemDefaultKey, logs)) {
            LogItemContent(logs)(this, it)
        }
    }
}

@Composable
fun LogEntryItem(log: LogEntry) {
    Column(Modifier.padding(vertical = 6.dp)) {
        Text(log.timestamp, fontSize = 11.sp)
        Text(log.content, fontFamily = App.normalText)
    }
}
