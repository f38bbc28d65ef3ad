/*
 * Handles the remove-user submit. Only when id, name and password are all non-blank does it pass
 * them, with a fixed 0, to onRemoveUser; otherwise it writes an error message.
 */
package com.dradevik.ktu

import androidx.compose.runtime.MutableState

internal class RemoveUserSubmit(
    private val onRemoveUser: (String, String, String, Int) -> Unit,
    private val onDismiss: () -> Unit,
    private val idState: MutableState<String>,
    private val nameState: MutableState<String>,
    private val passwordState: MutableState<String>,
    private val errorState: MutableState<String>
) : () -> Unit {
    override fun invoke() {
        // isNotBlank rejects empty fields and fields that contain only whitespace, such as "  ".
        if (getRemoveUserId(idState).isNotBlank() && getRemoveUserName(nameState).isNotBlank() && getRemoveUserPassword(
                passwordState
            ).isNotBlank()
        ) {
            onRemoveUser(getRemoveUserId(idState), getRemoveUserName(nameState), getRemoveUserPassword(passwordState), 0)
            // onDismiss runs only after onRemoveUser has returned.
            onDismiss()
        } else {
            setRemoveUserError(errorState, "Please fill all fields")
        }
    }
}
