package com.dradevik.ktu

import androidx.compose.runtime.MutableState

class CreateUserAction(private val onCreateUser: (String, String, String, Int) -> Unit,
                       private val onDismiss: () -> Unit,
                       private val passwordDelegate: MutableState<String>,
                       private val confirmPasswordDelegate: MutableState<String>,
                       private val errorDelegate: MutableState<String>,
                       private val idDelegate: MutableState<String>,
                       private val nameDelegate: MutableState<String>,
                       private val pinDelegate: MutableState<Int>)
    : () -> Unit {
    override fun invoke() {
        // Mismatch is checked before blanks, so two empty matching passwords fall through to the
        // "fill all fields" error.
        if (passwordDelegate.value != confirmPasswordDelegate.value) {
            errorDelegate.value = "Passwords do not match"
        } else if (idDelegate.value.isNotBlank()
            && nameDelegate.value.isNotBlank()
            && passwordDelegate.value.isNotBlank()
        ) {
            // Pin is not validated here; whatever value it holds, including zero, is passed on.
            onCreateUser(
                idDelegate.value,
                nameDelegate.value,
                passwordDelegate.value,
                pinDelegate.value
            )
            // Dismisses only after a successful create; error paths keep the dialog open with a
            // message.
            onDismiss()
        } else {
            errorDelegate.value = "Please fill all fields"
        }
    }
}
