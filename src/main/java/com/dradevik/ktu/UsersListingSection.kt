/*
 * Renders the controller's users from SettingsViewModel and runs three modal dialogs, each of
 * which builds a one-user JSON array and hands it to a request function inside a coroutine. The
 * user list and the view model's loading flag are StateFlows collected as state. A local
 * requestLoading flag is set true before each request is launched and is passed along with the
 * JSON. Each dialog is shown while its own state holds a value: a Boolean for new and for remove,
 * and the tapped User for edit. Dismissing a dialog clears that state.
 */
package com.dradevik.ktu

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import kotlinx.coroutines.launch

/**
 * Composable label slots. The last two carry a RowScope receiver, which is the type of Button's
 * content lambda, so they can be passed straight in as button content.
 */
val removeUserIdLabel: @Composable () -> Unit = { Text("ID") }
val removeUserNameLabel: @Composable () -> Unit = { Text("Name") }
val removeUserPasswordLabel: @Composable () -> Unit = { Text("Password") }
val removeUserCancelText: @Composable RowScope.() -> Unit = { Text("Cancel") }
val removeUserSubmitText: @Composable RowScope.() -> Unit = { Text("Remove") }

// The one-user array that NEWUSER, EDITUSER and REMOVEUSER carry
fun userJson(id: String, name: String, pass: String, pin: Int? = null) = JsonArray().apply {
    // The pass value is sent exactly as given. For example, userJson("bob", "Bob", "pw", 17) gives
    // [{"id":"bob","name":"Bob","pass":"pw","pin":17}].
    add(JsonObject().apply {
        addProperty("id", id)
        addProperty("name", name)
        addProperty("pass", pass)
        // The pin key is left out entirely when pin is null, so the remove call, which passes no
        // pin, yields only id, name and pass.
        if (pin != null) addProperty("pin", pin)
    })
}

/**
 * The controller's users, with dialogs to add, edit (tap a user) and remove them.
 */
@Composable
fun UsersListingSection(viewModel: SettingsViewModel) {
    // Both flows are collected, so the list and the spinner recompose whenever the view model
    // emits.
    val users by viewModel.allUsers.collectAsState()
    val isLoading by viewModel.isLoading.collectAsState()
    // remember keeps these flags across recompositions. They reset only when this section leaves
    // composition.
    val requestLoading = remember { mutableStateOf(false) }
    val showNewUser = remember { mutableStateOf(false) }
    val showRemoveUser = remember { mutableStateOf(false) }
    // Non-null while the edit dialog is open. It holds the tapped user, whose values seed the
    // dialog's fields.
    val editUser = remember { mutableStateOf<User?>(null) }
    // This scope belongs to the composition, so its launched requests are cancelled if the section
    // leaves composition.
    val scope = rememberCoroutineScope()
    // The Unit key runs the fetch once when the section enters composition, not on every
    // recomposition. Entering the section again fetches again.
    LaunchedEffect(Unit) { viewModel.fetchAllUsers() }

    SectionHeader(PrimaryTitle = "Users", SecondaryTitle = "Tap a user to edit")
    // The spinner shows while either the view model or a request from this section is busy.
    if (isLoading || requestLoading.value) CircularProgressIndicator(Modifier.padding(8.dp))
    // A missing pin prints as "-". Tapping a row stores that user, which opens the edit dialog
    // below.
    users.forEach { user ->
        Text(
            "${user.id}  ${user.name}  ${user.role}  pin ${user.pin ?: "-"}",
            Modifier.fillMaxWidth().clickable { editUser.value = user }.padding(start = 15.dp, top = 8.dp, bottom = 8.dp)
        )
    }
    Row(Modifier.padding(16.dp), horizontalArrangement = Arrangement.spacedBy(16.dp)) {
        Button(onClick = { showNewUser.value = true }) { Text("New User") }
        Button(onClick = { showRemoveUser.value = true }) { Text("Remove User") }
    }

    if (showNewUser.value) {
        val onDismiss = { showNewUser.value = false }
        // With usePlatformDefaultWidth off, the card's fillMaxWidth can use the window's width
        // instead of the platform's dialog width.
        Dialog(onDismissRequest = onDismiss, DialogProperties(usePlatformDefaultWidth = false)) {
            Card(Modifier.fillMaxWidth().padding(16.dp)) {
                // These remember calls sit inside the dialog content, so each opening starts with
                // fresh empty strings and pin 16, and closing the dialog discards them.
                NewUserDialogContent(
                    remember { mutableStateOf("") }, remember { mutableStateOf("") },
                    remember { mutableStateOf("") }, remember { mutableStateOf("") }, viewModel,
                    remember { mutableStateOf(16) }, remember { mutableStateOf("") }, onDismiss
                ) { id, name, pass, pin ->
                    setLoginLoading(requestLoading, true)
                    // requestLoading goes true before the launch so the spinner appears at once.
                    // The request function receives the flag together with the JSON.
                    scope.launch { sendNewUserRequest(userJson(id, name, pass, pin), viewModel, requestLoading) }
                }.Content()
            }
        }
    }
    editUser.value?.let { user ->
        val onDismiss = { editUser.value = null }
        Dialog(onDismissRequest = onDismiss, DialogProperties(usePlatformDefaultWidth = false)) {
            Card(Modifier.fillMaxWidth().padding(16.dp)) {
                // The edit callback sends through saveUserRequest rather than the new-user request
                // function.
                EditUserDialog(user, viewModel, onDismiss) { id, name, pass, pin ->
                    setLoginLoading(requestLoading, true)
                    scope.launch { saveUserRequest(userJson(id, name, pass, pin), viewModel, requestLoading) }
                }
            }
        }
    }
    if (showRemoveUser.value) {
        val onDismiss = { showRemoveUser.value = false }
        Dialog(onDismissRequest = onDismiss, DialogProperties(usePlatformDefaultWidth = false)) {
            Card(Modifier.fillMaxWidth().padding(16.dp)) {
                val content = RemoveUserDialogContent(
                    remember { mutableStateOf("") }, remember { mutableStateOf("") },
                    remember { mutableStateOf("") }, remember { mutableStateOf("") }, onDismiss
                ) { id, name, pass, _ ->
                    setLoginLoading(requestLoading, true)
                    // The callback's pin argument is ignored, so the JSON has no pin key.
                    scope.launch { removeUserRequest(userJson(id, name, pass), viewModel, requestLoading) }
                }
                // The value RemoveUserDialogContent builds is called with the card's ColumnScope,
                // so its fields are laid out in the card's column.
                content(this)
            }
        }
    }
}

/**
 * Its states are remembered without keys and live only while the dialog is composed. Because the
 * caller removes the dialog when editUser becomes null, each opening starts again from the chosen
 * user.
 */
@Composable
private fun EditUserDialog(
    user: User,
    viewModel: SettingsViewModel,
    onDismiss: () -> Unit,
    onEditUser: (String, String, String, Int) -> Unit
) {
    val idState = remember { mutableStateOf(user.id) }
    val nameState = remember { mutableStateOf(user.name) }
    val passwordState = remember { mutableStateOf(user.pass) }
    // Both password fields start at the stored pass, so saving without retyping passes the match
    // check.
    val confirmPasswordState = remember { mutableStateOf(user.pass) }
    // The sent pin falls back to 16 while the shown selection stays null. For example, a user with
    // no pin who saves without choosing a source is sent with pin 16.
    val pinState = remember { mutableStateOf(user.pin ?: 16) }
    val selectedPowerSourceState = remember { mutableStateOf<Int?>(user.pin) }
    val errorState = remember { mutableStateOf("") }
    val options by viewModel.powerSourceOptions.collectAsState()
    Column(Modifier.fillMaxWidth().padding(16.dp)) {
        Text("Edit User", Modifier.padding(bottom = 16.dp))
        OutlinedTextField(getEditUserId(idState), EditUserIdChanged(idState), label = { Text("ID") })
        OutlinedTextField(getEditUserName(nameState), EditUserNameChanged(nameState), label = { Text("Name") })
        OutlinedTextField(
            getEditUserPassword(passwordState), EditUserPasswordChanged(passwordState),
            label = { Text("Password") }, visualTransformation = PasswordVisualTransformation()
        )
        OutlinedTextField(
            getEditUserConfirmPassword(confirmPasswordState), EditUserConfirmPasswordChanged(confirmPasswordState),
            label = { Text("Confirm Password") }, visualTransformation = PasswordVisualTransformation()
        )
        // The handler gets both the displayed selection and pinState, and pinState is what
        // SubmitEditUser sends.
        SelectableTextField(
            options,
            getSelectedPowerSource(selectedPowerSourceState),
            PowerSourceSelected(selectedPowerSourceState, pinState),
            "Select Power Source"
        )
        // SubmitEditUser fills this text, as RulesTest shows: "Passwords do not match" when the
        // fields differ, otherwise "Please fill all fields" when any field is blank.
        if (errorState.value.isNotEmpty()) Text(errorState.value, Modifier.padding(top = 8.dp), color = Color.Red)
        Row(Modifier.fillMaxWidth().padding(top = 16.dp), horizontalArrangement = Arrangement.SpaceBetween) {
            Button(onClick = onDismiss) { Text("Cancel") }
            // Per RulesTest, SubmitEditUser checks the match first and blanks second. Only if both
            // pass does it call onEditUser with id, name, pass and pin, and then onDismiss.
            Button(onClick = SubmitEditUser(onEditUser, onDismiss, passwordState, confirmPasswordState, errorState, idState, nameState, pinState)) {
                Text("Save")
            }
        }
    }
}
