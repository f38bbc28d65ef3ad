/*
 * Navigates to the Warranty route with single-top and state restore enabled, and afterwards closes
 * the menu through showMenu.
 */
package com.dradevik.ktu

import androidx.compose.runtime.MutableState
import androidx.navigation.NavController

// Callback that navigates to the Warranty screen
internal class NavigateWarrantyAction(
    private val navController: NavController,
    private val showMenu: MutableState<Boolean>
) : () -> Unit {

    override fun invoke(): Unit {
        navController.navigate(Screens.Warranty.route, SingleTopRestoreOptions)
        showMenu.value = false
    }
}
