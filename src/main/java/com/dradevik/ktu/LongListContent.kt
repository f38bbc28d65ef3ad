/*
 * Edits the selected machine's schedules, with every value held in the view model. Each field
 * reads a flow collected as state and writes back a copy of the whole props object with one value
 * changed. The Daily list, the Now form and the Later form share the power source options, and
 * each is sent or deleted through its own view model calls. MaskedField keeps partial date and
 * time text locally until it parses. NumberField maps between text and an Int with 0 as the empty
 * value.
 */
package com.dradevik.ktu

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.Checkbox
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import java.time.LocalDate
import java.time.LocalTime

/**
 * Labels over the day checkboxes and the values stored in a task's daysOfWeek; a stored day is
 * ticked only when it matches one of these strings exactly.
 */
private val weekDays = listOf("Mon", "Tue", "Wed", "Thu", "Fri", "Sat", "Sun")

/**
 * The selected machine's schedules: the Daily list, the Now form and the Later form, each sent on
 * its own.
 */
@Composable
fun LongListContent(viewModel: SettingsViewModel) {
    // Keyed on Unit, so the fetch runs once each time the screen enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) { viewModel.fetchAllTasks() }
    val dailyTasks by viewModel.dailyToDoList.collectAsState()
    val nowProps by viewModel.nowToDoProps.collectAsState()
    val laterProps by viewModel.laterToDoProps.collectAsState()
    val options by viewModel.powerSourceOptions.collectAsState()
    LazyColumn(Modifier.fillMaxSize().padding(8.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        item { SectionHeader(PrimaryTitle = "Daily", SecondaryTitle = App.selectedFeature?.name ?: "No machine selected") }
        // One card per daily task, in the order of the view model's list.
        items(dailyTasks.size) { DailyTaskCard(viewModel, dailyTasks[it], options) }
        item {
            Row(horizontalArrangement = Arrangement.spacedBy(16.dp)) {
                Button(onClick = viewModel::addDailyToDoTask) { Text("Add Daily") }
                Button(onClick = viewModel::updateDailyToDo) { Text("Send Daily") }
            }
        }
        item {
            SectionHeader(PrimaryTitle = "Now", SecondaryTitle = "Runs at once")
            Card(Modifier.fillMaxWidth()) {
                Column(Modifier.padding(8.dp)) {
                    OutlinedTextField(nowProps.task_id, NowToDoFormTextChanged, readOnly = true, label = { Text("Now Task") })
                    // Each keystroke copies the current props with the new name; the field shows
                    // the text only once the flow emits the updated props back.
                    OutlinedTextField(nowProps.name, { viewModel.updateNowToDoProps(nowProps.copy(name = it)) }, label = { Text("Now Name") })
                    NumberField("Now Duration (min)", nowProps.duration) { viewModel.updateNowToDoProps(nowProps.copy(duration = it)) }
                    SelectableTextField(options, nowProps.pin, { _, pin -> viewModel.updateNowToDoProps(nowProps.copy(pin = pin)) }, "Now Power Source")
                    Row(horizontalArrangement = Arrangement.spacedBy(16.dp)) {
                        Button(onClick = viewModel::updateNowToDo) { Text("Send Now") }
                        // The props are passed as they stand now, so the dialog works on the
                        // form's current values.
                        Button(onClick = { viewModel.showDeleteConfirmationDialog_NTD(nowProps) }) { Text("Delete Now") }
                    }
                }
            }
        }
        item {
            SectionHeader(PrimaryTitle = "Later", SecondaryTitle = "Runs after a wait")
            Card(Modifier.fillMaxWidth()) {
                Column(Modifier.padding(8.dp)) {
                    OutlinedTextField(laterProps.status, minutesInputHandler, readOnly = true, label = { Text("Later Status") })
                    OutlinedTextField(laterProps.name, { viewModel.updateLaterToDoProps(laterProps.copy(name = it)) }, label = { Text("Later Name") })
                    // start_after stays a string; the number keyboard is only a hint, so any typed
                    // text is stored unchanged.
                    OutlinedTextField(
                        laterProps.start_after,
                        { viewModel.updateLaterToDoProps(laterProps.copy(start_after = it)) },
                        label = { Text("Start After (min)") },
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number)
                    )
                    NumberField("Later Duration (min)", laterProps.duration) { viewModel.updateLaterToDoProps(laterProps.copy(duration = it)) }
                    SelectableTextField(options, laterProps.pin, { _, pin -> viewModel.updateLaterToDoProps(laterProps.copy(pin = pin)) }, "Later Power Source")
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Text("Loop")
                        Switch(laterProps.loopon, { viewModel.updateLaterToDoProps(laterProps.copy(loopon = it)) })
                    }
                    Row(horizontalArrangement = Arrangement.spacedBy(16.dp)) {
                        Button(onClick = viewModel::updateLaterToDo) { Text("Send Later") }
                        Button(onClick = { viewModel.showDeleteConfirmationDialog_LTD(laterProps) }) { Text("Delete Later") }
                    }
                }
            }
        }
    }
}

@Composable
private fun DailyTaskCard(viewModel: SettingsViewModel, task: DailyToDoProps, options: List<PowerSourceOption>) {
    // Every change passes the task as this card received it, together with the edited copy.
    val update = { newTask: DailyToDoProps -> viewModel.updateDailyToDoTask(task, newTask) }
    Card(Modifier.fillMaxWidth()) {
        Column(Modifier.padding(8.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                OutlinedTextField(task.task_id, IgnoreEnteredText, Modifier.weight(1f), readOnly = true, label = { Text("Daily Task") })
                IconButton(onClick = { viewModel.showDeleteConfirmationDialog(task) }) { Icon(Icons.Filled.Delete, "Delete ${task.task_id}") }
            }
            OutlinedTextField(task.name, { update(task.copy(name = it)) }, label = { Text("Daily Name") })
            // A date field is edited as ISO text and reaches update only when the whole text
            // parses.
            MaskedField("Start Date", task.start_date.toString(), "####-##-##", LocalDate::parse) { update(task.copy(start_date = it)) }
            MaskedField("Stop Date", task.stop_date.toString(), "####-##-##", LocalDate::parse) { update(task.copy(stop_date = it)) }
            // LocalTime text can include seconds, so take(5) keeps only hours and minutes to fit
            // the five-character mask. Example: 07:30:15 shows as 07:30, and saving an edit drops
            // the seconds.
            MaskedField("Start Time", task.start_time.toString().take(5), "##:##", LocalTime::parse) { update(task.copy(start_time = it)) }
            MaskedField("Stop Time", task.stop_time.toString().take(5), "##:##", LocalTime::parse) { update(task.copy(stop_time = it)) }
            Row {
                weekDays.forEach { day ->
                    Column(horizontalAlignment = Alignment.CenterHorizontally) {
                        Text(day, fontSize = 11.sp)
                        val isSelected = day in task.daysOfWeek
                        // The current state and day list go to the handler, and the list it
                        // returns is copied into the task.
                        Checkbox(isSelected, DayToggleHandler(isSelected, task.daysOfWeek, day) {
                            update(task.copy(daysOfWeek = it.toList()))
                        })
                    }
                }
            }
            options.forEach { option ->
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // A box is ticked only when its pin equals the task's pin, and ticking any box
                    // sets the pin to that option. While pins differ, the boxes therefore act as a
                    // single choice.
                    Checkbox(task.pin == option.pin, PowerSourceOptionToggle { update(task.copy(pin = option.pin)) })
                    Text(option.name)
                }
            }
        }
    }
}

// A field that shows its text through the mask; a change is handed on only when it fills the mask and parses
@Composable
private fun <T> MaskedField(label: String, value: String, mask: String, parse: (String) -> T, onValid: (T) -> Unit) {
    // Keyed on value, so the local text resets whenever the view model's value changes, and is
    // kept while a partial entry is being typed.
    var text by remember(value) { mutableStateOf(value) }
    OutlinedTextField(
        text,
        {
            // Input longer than the mask is ignored, and the field keeps its previous text.
            if (it.length <= mask.length) {
                text = it
                // Example with "##:##": "07:3" only updates the field, and "07:30" parses and is
                // passed on. "25:00" fills the mask but fails to parse, so runCatching drops it
                // and nothing is sent.
                if (it.length == mask.length) runCatching { parse(it) }.getOrNull()?.let(onValid)
            }
        },
        label = { Text(label) },
        visualTransformation = MaskVisualTransformation(mask)
    )
}

@Composable
private fun NumberField(label: String, value: Int, onChange: (Int) -> Unit) {
    OutlinedTextField(
        if (value == 0) "" else value.toString(),
        { onChange(it.toIntOrNull() ?: 0) },
        label = { Text(label) },
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number)
    )
}
