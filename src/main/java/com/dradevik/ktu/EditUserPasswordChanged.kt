/*
 * Text-field change callback that forwards each new value and its held state to
 * setEditUserPassword.
 */
package com.dradevik.ktu

import androidx.compose.runtime.MutableState

class EditUserPasswordChanged(private val passwordState: MutableState<String>) : (String) -> Unit {
    override fun invoke(value: String) {
        setEditUserPassword(passwordState, value)
    }
}
