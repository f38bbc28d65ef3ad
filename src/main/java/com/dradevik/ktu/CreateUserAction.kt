/*
 * Checks the shared form states when invoked, then either writes an error message to the error
 * state or passes the id, name, password and pin to the create callback and then calls the dismiss
 * callback.
 */
package com.dradevik.ktu

import androidx.compose.runtime.MutableState

class CreateUserAction(private val onCreateUser: (String, String, String, Int) -> Unit,
                       private val onDismiss: () -> Unit,
                       private val passwordState: MutableState<String>,
                       private val confirmPasswordState: MutableState<String>,
                       private val errorState: MutableState<String>,
                       private val idState: MutableState<String>,
                       private val nameState: MutableState<String>,
                       private val pinState: MutableState<Int>)
    : () -> Unit {
    override fun invoke() {
        // Mismatch is checked first, so two different passwords report this error even when other
        // fields are blank.
        if (passwordState.value != confirmPasswordState.value) {
            errorState.value = "Passwords do not match"
        } else if (idState.value.isNotBlank()
            && nameState.value.isNotBlank()
            && passwordState.value.isNotBlank()
        ) {
            onCreateUser(
                idState.value,
                nameState.value,
                passwordState.value,
                pinState.value
            )
            // Dismiss runs only after the create callback returns.
            onDismiss()
        } else {
            errorState.value = "Please fill all fields"
        }
    }
}
