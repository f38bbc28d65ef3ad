/*
 * Text-field change callback that passes each new value, together with its held state, to
 * setEditUserConfirmPassword.
 */
package com.dradevik.ktu

import androidx.compose.runtime.MutableState

class EditUserConfirmPasswordChanged(private val confirmPasswordState: MutableState<String>) :
    (String) -> Unit {
    override fun invoke(value: String) {
        setEditUserConfirmPassword(confirmPasswordState, value)
    }
}
