/*
 * Makes the help screen callable as a composable that takes an animation scope and a back-stack
 * entry; both are ignored and the activity's navController is passed on.
 */
package com.dradevik.ktu

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry

class HelpRoute (
    private val activity: MainActivity
) : @Composable (AnimatedContentScope, NavBackStackEntry) -> Unit {
    @Composable
    override fun invoke(
        scope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        HelpScreen(activity.navController)
    }
}
