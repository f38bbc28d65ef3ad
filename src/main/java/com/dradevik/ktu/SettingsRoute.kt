/*
 * Shows the settings screen with the held view model; unlike the list and login routes, no
 * full-size Surface wraps it, and both invoke arguments are ignored.
 */
package com.dradevik.ktu

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry

class SettingsRoute (
    private val viewModel: SettingsViewModel
) : @Composable (AnimatedContentScope, NavBackStackEntry) -> Unit {
    @Composable
    override fun invoke(
        scope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        SettingsScreen(viewModel)
    }
}
