package com.dradevik.ktu

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue

/**
 * Rejects edits longer than 15 characters, so the state keeps its last accepted value instead of
 * being truncated.
 */
class PasswordFilter(private val passwordDelegate: MutableState<String>)
    : (String) -> Unit {
    override fun invoke(it: String) {
        if (it.length <= 15) {
            var password by passwordDelegate
            password = it
        }
    }
}
