/*
 * Shows the login screen inside a full-size Surface, giving it the settings view model held since
 * construction; the animation scope and back-stack entry are never used.
 */
package com.dradevik.ktu

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.navigation.NavBackStackEntry

class LoginRoute (
    private val viewModel: SettingsViewModel
) : @Composable (AnimatedContentScope, NavBackStackEntry) -> Unit {
    @Composable
    override fun invoke(
        scope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
            // Filling the whole space lets the login content sit on the Surface's background
            // rather than on whatever lies beneath.
            Surface(
                modifier = Modifier.fillMaxSize(),
            ) {
                LoginScreen(viewModel)
            }

    }
}
