/*
 * Switches to the Help screen and then closes the menu that triggered it.
 */
package com.dradevik.ktu

import androidx.compose.runtime.MutableState
import androidx.navigation.NavController

internal class NavigateHelpAction(
    private val navController: NavController,
    private val showMenu: MutableState<Boolean>
) : () -> Unit {

    override fun invoke(): Unit {
        // Single-top keeps a second Help entry off the stack.
        navController.navigate(Screens.Help.route, SingleTopRestoreOptions)
        showMenu.value = false
    }
}
