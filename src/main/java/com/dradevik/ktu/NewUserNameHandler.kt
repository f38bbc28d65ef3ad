/*
 * Passes a name to setNewUserName only when it has at most 15 characters; longer edits are
 * ignored.
 */
package com.dradevik.ktu

import androidx.compose.runtime.MutableState

class NewUserNameHandler(private val nameState: MutableState<String>) : (String) -> Unit {
    override fun invoke(value: String) {
        if (value.length <= 15) setNewUserName(nameState, value)
    }
}
