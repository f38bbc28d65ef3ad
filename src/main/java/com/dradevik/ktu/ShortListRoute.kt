/*
 * Shows the short range list page inside a full-size Surface. It is the only route here that hands
 * over both the activity and the settings view model. The scope and back-stack entry are ignored.
 */
package com.dradevik.ktu

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.navigation.NavBackStackEntry

class ShortListRoute(
    private val activity: MainActivity,
    private val viewModel: SettingsViewModel
) : @Composable (AnimatedContentScope, NavBackStackEntry) -> Unit {
    @Composable
    override fun invoke(
        scope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        Surface(
            modifier = Modifier.fillMaxSize(),
        ) {
            // Named arguments keep the activity and view model matched to the right parameters.
            ShortRangeListPage(activity = activity, viewModel = viewModel)
        }

    }
}
