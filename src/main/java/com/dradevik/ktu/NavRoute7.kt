package com.dradevik.ktu

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.navigation.NavBackStackEntry

/**
 * Passes only the activity's navController to the license page, read at composition time.
 */
class NavRoute7 (
    private val activity: MainActivity
) : @Composable (AnimatedContentScope, NavBackStackEntry, Composer, Int) -> Unit {
    @Composable
    override fun invoke(
        scope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry,
        composer: Composer,
        changed: Int
    ) {
        // navController must already be set on the activity when this composes.
        LicenseScreen(activity.navController)
    }
}
