/*
 * Builds the body of a new-user dialog: four text fields, a power source picker, an error line,
 * and Cancel and Create buttons. Every text value lives in a MutableState supplied by the caller,
 * so typing updates state the caller can also read and reset. Each change callback is a small
 * handler object kept with remember, so it is rebuilt only when the state objects it wraps change.
 * Create passes the states and both callbacks to CreateUserAction, while Cancel calls onDismiss
 * directly.
 */
package com.dradevik.ktu

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp

/**
 * Content reads each state's value while composing, so any write to these states, from a handler
 * or from the caller, recomposes the dialog with the new text.
 */
internal class NewUserDialogContent(
    private val idState: MutableState<String>,
    private val nameState: MutableState<String>,
    private val passwordState: MutableState<String>,
    private val confirmPasswordState: MutableState<String>,
    private val viewModel: SettingsViewModel,
    private val pinState: MutableState<Int>,
    private val errorState: MutableState<String>,
    private val onDismiss: () -> Unit,
    private val onCreateUser: (String, String, String, Int) -> Unit,
) {
    @Composable
    fun Content() {
        Column(Modifier.fillMaxWidth().padding(16.dp)) {
            Text("New User", Modifier.padding(bottom = 16.dp))

            // Keyed on idState, so recomposition reuses one handler, and a different state object
            // passed in gets a fresh handler instead of one writing to the old state.
            val onIdChange = remember(idState) { NewUserIdHandler(idState) }
            OutlinedTextField(
                idState.value,
                onIdChange,
                Modifier.fillMaxWidth(),
                label = { Text("ID") },
            )
            Spacer(Modifier.height(8.dp))

            val onNameChange = remember(nameState) { NewUserNameHandler(nameState) }
            OutlinedTextField(
                nameState.value,
                onNameChange,
                Modifier.fillMaxWidth(),
                label = { Text("Name") },
            )
            Spacer(Modifier.height(8.dp))

            // Edits go through PasswordFilter rather than a direct assignment, so what lands in
            // passwordState is decided there.
            val onPasswordChange = remember(passwordState) { PasswordFilter(passwordState) }
            OutlinedTextField(
                passwordState.value,
                onPasswordChange,
                Modifier.fillMaxWidth(),
                label = { Text("Password") },
                visualTransformation = PasswordVisualTransformation(),
            )
            Spacer(Modifier.height(8.dp))

            val onConfirmChange = remember(confirmPasswordState) { ConfirmPasswordFilter(confirmPasswordState) }
            OutlinedTextField(
                confirmPasswordState.value,
                onConfirmChange,
                Modifier.fillMaxWidth(),
                label = { Text("Confirm Password") },
                visualTransformation = PasswordVisualTransformation(),
            )
            Spacer(Modifier.height(8.dp))

            // Selected power source, preset to 16
            val powerSourceState = remember { mutableStateOf<Int?>(16) }
            // collectAsState subscribes to the view model's flow, so a new emission recomposes the
            // picker with the updated options.
            val powerSourceOptions by viewModel.powerSourceOptions.collectAsState()
            val onPowerSourceSelected = remember(powerSourceState, pinState) {
                PowerSourceSelected(powerSourceState, pinState)
            }
            SelectableTextField(
                powerSourceOptions,
                powerSourceState.value,
                onPowerSourceSelected,
                "Select Power Source",
            )

            // The error line appears only while errorState is non-empty, so an empty string hides
            // it.
            if (errorState.value.isNotEmpty()) {
                Text(
                    errorState.value,
                    Modifier.padding(top = 8.dp),
                    color = Color.Red,
                )
            }

            Row(
                Modifier.fillMaxWidth().padding(top = 16.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
            ) {
                Button(onClick = onDismiss) {
                    Text("Cancel")
                }
                // Every captured value is a key, so a new state object or callback rebuilds the
                // action rather than leaving it holding stale references.
                val onSubmit = remember(
                    passwordState,
                    confirmPasswordState,
                    errorState,
                    idState,
                    nameState,
                    onCreateUser,
                    pinState,
                    onDismiss,
                ) {
                    CreateUserAction(
                        onCreateUser,
                        onDismiss,
                        passwordState,
                        confirmPasswordState,
                        errorState,
                        idState,
                        nameState,
                        pinState,
                    )
                }
                Button(onClick = onSubmit) {
                    Text("Create")
                }
            }
        }
    }
}
