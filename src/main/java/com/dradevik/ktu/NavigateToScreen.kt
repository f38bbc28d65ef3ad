/*
 * Navigates to the held screen's route. It pops back to the graph's start destination while saving
 * that state, reuses the entry if it is already on top, and restores saved state.
 */
package com.dradevik.ktu

import androidx.navigation.NavController

class NavigateToScreen(
    private val navController: NavController,
    private val screen: Screens
) : () -> Unit {
    override fun invoke() {
        navController.navigate(screen.route) {
            popUpTo(navController.graph.startDestinationId) {
                saveState = true
            }
            launchSingleTop = true
            restoreState = true
        }

    }
}
