/*
 * Text-field change callback that forwards each new value and its held state to setEditUserName.
 */
package com.dradevik.ktu

import androidx.compose.runtime.MutableState

class EditUserNameChanged(private val nameState: MutableState<String>) : (String) -> Unit {
    override fun invoke(value: String) {
        setEditUserName(nameState, value)
    }
}
