package com.dradevik.ktu

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.navigation.NavBackStackEntry

/**
 * Hosts the home destination inside a full-screen Surface.
 */
class HomeRoute (
    private val viewModel: SettingsViewModel
) : @Composable (AnimatedContentScope, NavBackStackEntry) -> Unit {
    /**
     * The scope and back-stack entry go unused. The constructor's view model is the only thing
     * handed on to HomeScreen.
     */
    @Composable
    override fun invoke(
        scope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
            // Under mainContent's theme the surface colour is transparent, so this Surface sizes
            // the page but does not hide the painted background.
            Surface(
                modifier = Modifier.fillMaxSize(),
            ) {
                // The activity comes from App.mainActivity, not from a constructor parameter, so
                // that field must be set before this renders.
                HomeScreen(App.mainActivity, viewModel)
            }
    }
}
