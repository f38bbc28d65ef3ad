package com.dradevik.ktu

import androidx.compose.runtime.MutableState

class NewUserNameHandler(private val name: MutableState<String>) : (String) -> Unit {
    override fun invoke(it: String) {
        // Inputs over 15 characters are dropped, so the field keeps its previous value.
        if (it.length <= 15) setNewUserName(name, it)
    }
}
