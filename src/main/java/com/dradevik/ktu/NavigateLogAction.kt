/*
 * Opens the Log screen with the shared options, so repeated taps reuse the top entry, then sets
 * showMenu to false.
 */
package com.dradevik.ktu

import androidx.compose.runtime.MutableState
import androidx.navigation.NavController

// Callback that navigates to the Log screen
internal class NavigateLogAction(
    private val navController: NavController,
    private val showMenu: MutableState<Boolean>
) : () -> Unit {

    override fun invoke(): Unit {
        navController.navigate(Screens.Log.route, SingleTopRestoreOptions)
        showMenu.value = false
    }
}
