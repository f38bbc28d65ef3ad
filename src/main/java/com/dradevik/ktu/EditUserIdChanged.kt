/*
 * Text-field change callback that forwards each new value and its state to setEditUserId.
 */
package com.dradevik.ktu

import androidx.compose.runtime.MutableState

class EditUserIdChanged(private val idState: MutableState<String>) : (String) -> Unit {
    override fun invoke(value: String) {
        setEditUserId(idState, value)
    }
}
