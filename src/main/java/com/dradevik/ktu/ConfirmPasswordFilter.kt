package com.dradevik.ktu

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue

/**
 * Same 15-character cap as the password field; longer input is dropped whole and the previous
 * value stays.
 */
class ConfirmPasswordFilter(private val confirmPasswordDelegate: MutableState<String>)
    : (String) -> Unit {
    override fun invoke(it: String) {
        if (it.length <= 15) {
            var confirmPassword by confirmPasswordDelegate
            confirmPassword = it
        }
    }
}
