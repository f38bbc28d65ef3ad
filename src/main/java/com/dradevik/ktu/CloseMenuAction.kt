package com.dradevik.ktu

import androidx.compose.runtime.MutableState

// Callback that closes the menu
internal class CloseMenuAction(
    private val showMenu: MutableState<Boolean>
) : () -> Unit {

    /**
     * Setting false recomposes readers of showMenu, closing the dropdown.
     */
    override fun invoke(): Unit {
        showMenu.value = false
    }
}
