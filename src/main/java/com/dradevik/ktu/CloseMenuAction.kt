package com.dradevik.ktu

import androidx.compose.runtime.MutableState

// 关闭菜单的回调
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
