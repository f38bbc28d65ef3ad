/*
 * Drives the motor from its own screen. On entry it requests the motor's state and lets the user
 * pick a power source. The ON button only raises App.isCountDownNeeded; the dialog block below
 * watches that flag, counts down, then sends ON with the chosen source. isLoading is shared by all
 * three requests, so one spinner shows for whichever is running.
 */
package com.dradevik.ktu

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Asks the controller for the motor's state on entry. ON waits App.countDownSeconds in a dialog
 * that can cancel it; OFF is sent at once.
 */
@Composable
fun MotorScreen(activity: MainActivity, viewModel: SettingsViewModel) {
    val isLoading = remember { mutableStateOf(false) }
    // Starts as null, so the power source field stays empty until something sets a pin.
    val selectedPowerSource = remember { mutableStateOf<Int?>(null) }
    val isScreenActive = remember { mutableStateOf(true) }
    val options by viewModel.powerSourceOptions.collectAsState()
    val scope = rememberCoroutineScope()
    // Runs once each time the screen enters composition.
    LaunchedEffect(Unit) {
        setMotorLoading(isLoading, true)
        requestMotorInfo(isLoading, selectedPowerSource)
    }
    DisposableEffect(Unit) { MotorScreenDisposable(isScreenActive) }

    Column(Modifier.fillMaxSize().padding(16.dp), verticalArrangement = Arrangement.spacedBy(16.dp)) {
        Text("Motor is ${if (App.isMotorON) "ON" else "OFF"}", fontFamily = App.h2Heading, fontSize = 22.sp)
        SelectableTextField(
            options,
            getSelectedPowerSource(selectedPowerSource),
            { _, pin -> selectPowerSource(selectedPowerSource, pin) },
            "Power Source"
        )
        Row(horizontalArrangement = Arrangement.spacedBy(16.dp)) {
            // Only raises the flag; the countdown block below does the sending.
            Button(onClick = { App.isCountDownNeeded = true }) { Text("ON") }
            Button(onClick = {
                setMotorLoading(isLoading, true)
                scope.launch { turnMotorOff(isLoading) }
            }) { Text("OFF") }
        }
        if (isLoading.value) CircularProgressIndicator()
    }

    if (App.isCountDownNeeded) {
        // Remembered inside the if, so it is forgotten once the flag falls, and the next ON counts
        // from the start. A null countDownSeconds gives 0, so the loop is skipped and ON is sent
        // without waiting.
        var remaining by remember { mutableIntStateOf(App.countDownSeconds ?: 0) }
        LaunchedEffect(Unit) {
            // Example: with 3 seconds the dialog shows 3, 2, 1 and 0, about one second apart,
            // before ON is sent. If the block leaves composition first, this effect is cancelled
            // and nothing is sent.
            while (remaining > 0) {
                delay(1000)
                remaining--
            }
            setMotorLoading(isLoading, true)
            // Launched in the screen's scope rather than in this effect, so the request is not
            // cancelled when this block leaves composition.
            scope.launch { turnMotorOn(selectedPowerSource, isLoading) }
            countDownDisabler()
        }
        AlertDialog(
            onDismissRequest = CountdownDismissNoOp,
            confirmButton = {},
            dismissButton = { TextButton(onClick = CancelCountdown {}) { Text("Cancel") } },
            title = { Text("Motor ON") },
            text = { Text("Starting in $remaining s") }
        )
    }
}
