/*
 * Stores the confirm-password input in the shared state only if it is 15 characters or fewer;
 * longer input leaves the old value.
 */
package com.dradevik.ktu

import androidx.compose.runtime.MutableState

class ConfirmPasswordFilter(private val confirmPasswordState: MutableState<String>)
    : (String) -> Unit {
    override fun invoke(value: String) {
        if (value.length <= 15) {
            confirmPasswordState.value = value
        }
    }
}
