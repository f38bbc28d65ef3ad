/*
 * Gathers the controller settings: users, power source names, the controller's clock, and reset
 * and restart actions behind confirmation dialogs. Power source names are edited in the view model
 * and saved by a separate button. The clock section sends the phone's time and keeps its own copy
 * of App.serverDateTime to display. SelectableTextField, also used by the schedule and motor
 * screens, shows a power source picked from a drop-down and reports the choice through its
 * callback.
 */
package com.dradevik.ktu

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowDropDown
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import kotlinx.coroutines.launch

@Composable
fun SettingsScreen(viewModel: SettingsViewModel) {
    val options by viewModel.powerSourceOptions.collectAsState()
    val scope = rememberCoroutineScope()
    // A local copy seeded once from App.serverDateTime; it changes only when the button below
    // writes it back.
    val serverDateTime = remember { mutableStateOf(App.serverDateTime) }
    LazyColumn(Modifier.fillMaxSize().padding(8.dp)) {
        item { UsersListingItem(viewModel)(this) }
        item {
            SectionHeader(PrimaryTitle = "Power  Sources", SecondaryTitle = "Names")
            // One field per option, labelled by pin; each keystroke renames that pin in the view
            // model.
            options.forEach { option ->
                OutlinedTextField(
                    option.name,
                    { viewModel.setPowerSourceName(option.pin, it) },
                    label = { Text("Pin ${option.pin}") }
                )
            }
            // Typing only calls setPowerSourceName; saving is a separate step through
            // updatePowerSources.
            Button(onClick = viewModel::updatePowerSources, Modifier.padding(16.dp)) { Text("Save Power Sources") }
        }
        item {
            SectionHeader(PrimaryTitle = "Date  Time", SecondaryTitle = "Controller clock")
            Text(serverDateTime.value.format(DateTimeFormatter.ISO_LOCAL_DATE_TIME), Modifier.padding(start = 15.dp))
            Button(onClick = {
                val now = LocalDateTime.now().withNano(0)
                viewModel.updateServerDateTime(now)
                serverDateTime.value = App.serverDateTime
                val data = JsonArray().apply {
                    add(JsonObject().apply { addProperty("datetime", now.format(DateTimeFormatter.ISO_LOCAL_DATE_TIME)) })
                }
                scope.launch { App.mainActivity.SendRequest("SETDATETIME", data, ServerDateTimeResultHandler(mutableStateOf(false))) }
            }, Modifier.padding(16.dp)) { Text("Send Phone Time") }
        }
        item { ResetSectionItem(viewModel)(this) }
        item { RestartSectionItem(viewModel)(this) }
    }
}

@Composable
fun SectionHeader(PrimaryTitle: String, SecondaryTitle: String) {
    Column(Modifier.padding(start = 15.dp, top = 16.dp)) {
        Text(PrimaryTitle, fontFamily = App.h2Heading, fontSize = 20.sp)
        Text(SecondaryTitle, fontFamily = App.normalText, fontSize = 12.sp)
    }
}

@Composable
fun ResetButton(onConfirm: () -> Unit, modifier: Modifier) {
    // Each button remembers its own dialog flag, so opening one question leaves the other closed.
    val showConfirmDialog = remember { mutableStateOf(false) }
    ConfirmedButton("Reset All Sections", "Reset every schedule of the selected machine?", showConfirmDialog,
        ResetButtonConfirm(onConfirm, showConfirmDialog), ResetButtonDismiss(showConfirmDialog), modifier)
}

@Composable
fun RestartButton(onConfirm: () -> Unit, modifier: Modifier) {
    val showConfirmDialog = remember { mutableStateOf(false) }
    ConfirmedButton("Restart Controller", "Restart the controller now?", showConfirmDialog,
        RestartButtonConfirm(onConfirm, showConfirmDialog), RestartButtonDismiss(showConfirmDialog), modifier)
}

// A button that asks first: Confirm runs the action, Dismiss only closes the question
@Composable
private fun ConfirmedButton(
    text: String,
    question: String,
    showConfirmDialog: MutableState<Boolean>,
    onConfirm: () -> Unit,
    onDismiss: () -> Unit,
    modifier: Modifier
) {
    // The button only raises the flag; the dialog below appears while the flag is true.
    Button(onClick = { showConfirmDialog.value = true }, modifier) { Text(text) }
    if (showConfirmDialog.value) {
        AlertDialog(
            onDismissRequest = onDismiss,
            confirmButton = { TextButton(onClick = onConfirm) { Text("Confirm") } },
            dismissButton = { TextButton(onClick = onDismiss) { Text("Dismiss") } },
            title = { Text(text) },
            text = { Text(question) }
        )
    }
}

/**
 * A read-only field showing the selected power source; its drop-down lists the options.
 */
@Composable
fun SelectableTextField(options: List<PowerSourceOption>, selected: Int?, onSelect: (String, Int) -> Unit, label: String) {
    val expanded = remember { mutableStateOf(false) }
    Box {
        OutlinedTextField(
            value = options.firstOrNull { it.pin == selected }?.name ?: "",
            onValueChange = SelectableTextFieldCallback,
            readOnly = true,
            label = { Text(label) },
            trailingIcon = {
                IconButton(onClick = OpenMenuAction(expanded)) { Icon(Icons.Filled.ArrowDropDown, contentDescription = label) }
            }
        )
        DropdownMenu(expanded = expanded.value, onDismissRequest = CloseMenuAction(expanded)) {
            options.forEach { option ->
                DropdownMenuItem(text = { Text(option.name) }, onClick = {
                    onSelect(option.name, option.pin)
                    expanded.value = false
                })
            }
        }
    }
}
