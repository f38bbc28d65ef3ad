package com.dradevik.ktu

import androidx.compose.runtime.MutableState

class NewUserIdHandler(private val id: MutableState<String>) : (String) -> Unit {
    override fun invoke(it: String) {
        // Inputs over 10 characters are dropped, so the field keeps its previous value.
        if (it.length <= 10) setNewUserId(id, it)
    }
}
