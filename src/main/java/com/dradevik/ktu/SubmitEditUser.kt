/*
 * Submit action for the edit-user form. It reads the field states, writes an error message and
 * stops when the passwords differ or a required field is blank, and otherwise hands id, name,
 * password and pin to onEditUser before calling onDismiss.
 */
package com.dradevik.ktu

import androidx.compose.runtime.MutableState

class SubmitEditUser(
    private val onEditUser: (id: String, name: String, password: String, pin: Int) -> Unit,
    private val onDismiss: () -> Unit,
    private val passwordState: MutableState<String>,
    private val confirmPasswordState: MutableState<String>,
    private val errorState: MutableState<String>,
    private val idState: MutableState<String>,
    private val nameState: MutableState<String>,
    private val pinState: MutableState<Int>,
) : () -> Unit {
    override fun invoke() {
        val pwd = getEditUserPassword(passwordState)
        val confirm = getEditUserConfirmPassword(confirmPasswordState)
        // The match check runs first, so two empty passwords pass it and are then caught by the
        // blank check below.
        if (pwd != confirm) {
            setEditUserError(errorState, "Passwords do not match")
            return
        }
        // Only id, name and password are checked; the pin is passed through unchecked.
        if (getEditUserId(idState).isBlank() || getEditUserName(nameState).isBlank() || getEditUserPassword(
                passwordState
            ).isBlank()
        ) {
            setEditUserError(errorState, "Please fill all fields")
            return
        }
        onEditUser(
            getEditUserId(idState),
            getEditUserName(nameState),
            getEditUserPassword(passwordState),
            getEditUserPin(pinState)
        )
        // Reached only after both checks pass; if either check fails, onDismiss is never called.
        onDismiss()


    }
}
