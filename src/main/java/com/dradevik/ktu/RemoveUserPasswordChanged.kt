/*
 * Text-change handler that forwards each typed password value into the shared password state.
 */
package com.dradevik.ktu

import androidx.compose.runtime.MutableState

internal class RemoveUserPasswordChanged(private val passwordState: MutableState<String>) : (String) -> Unit {
    override fun invoke(value: String) {
        setRemoveUserPassword(passwordState, value)
    }
}
