/*
 * Text-change handler that forwards each new name value into the shared name state.
 */
package com.dradevik.ktu

import androidx.compose.runtime.MutableState

internal class RemoveUserNameChanged(private val nameState: MutableState<String>) : (String) -> Unit {
    override fun invoke(value: String) {
        setRemoveUserName(nameState, value)
    }
}
