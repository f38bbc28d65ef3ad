package com.dradevik.ktu

import androidx.navigation.NavOptionsBuilder

// Navigation options that keep a screen from being stacked twice
internal object SingleTopRestoreOptions : (NavOptionsBuilder) -> Unit {

    /**
     * launchSingleTop stops a second copy of a screen already on top; restoreState brings back
     * saved state.
     */
    override fun invoke(builder: NavOptionsBuilder): Unit {
        builder.launchSingleTop = true
        builder.restoreState = true
    }
}
