/*
 * Shows the long list inside a full-size Surface, using the settings view model passed to the
 * constructor; invoke ignores the animation scope and the back-stack entry.
 */
package com.dradevik.ktu

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.navigation.NavBackStackEntry

class LongListRoute(
    private val viewModel: SettingsViewModel
) :
    @Composable (AnimatedContentScope, NavBackStackEntry) -> Unit {
    @Composable
    override fun invoke(
        scope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        // The Surface fills every available pixel so the list draws over the Surface's background,
        // not over a bare window.
        Surface(
            modifier = Modifier.fillMaxSize(),
        ) {
            LongListContent(viewModel)
        }
    }
}
