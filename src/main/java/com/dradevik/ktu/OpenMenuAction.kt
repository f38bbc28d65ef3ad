package com.dradevik.ktu

import androidx.compose.runtime.MutableState

// Callback that opens the menu
internal class OpenMenuAction(
    private val showMenu: MutableState<Boolean>
) : () -> Unit {

    /**
     * Setting true recomposes readers of showMenu, opening the dropdown.
     */
    override fun invoke(): Unit {
        showMenu.value = true
    }
}
