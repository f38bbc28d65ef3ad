/*
 * Passes input to setNewUserId only if it has at most 10 characters; longer input is ignored.
 */
package com.dradevik.ktu

import androidx.compose.runtime.MutableState

class NewUserIdHandler(private val idState: MutableState<String>) : (String) -> Unit {
    override fun invoke(value: String) {
        if (value.length <= 10) setNewUserId(idState, value)
    }
}
