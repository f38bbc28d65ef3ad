/*
 * Stores the password input in the shared state only if it is 15 characters or fewer; longer input
 * leaves the old value.
 */
package com.dradevik.ktu

import androidx.compose.runtime.MutableState

class PasswordFilter(private val passwordState: MutableState<String>)
    : (String) -> Unit {
    override fun invoke(value: String) {
        if (value.length <= 15) {
            passwordState.value = value
        }
    }
}
