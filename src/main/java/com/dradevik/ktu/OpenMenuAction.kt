package com.dradevik.ktu

import androidx.compose.runtime.MutableState

// 打开菜单的回调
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
