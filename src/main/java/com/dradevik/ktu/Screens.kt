/*
 * Defines a closed set of navigation destinations. Each one is a singleton object with a route
 * string, a string resource id for its label and a Material icon. Because the class is sealed, a
 * when over Screens can be exhaustive without an else branch.
 */
package com.dradevik.ktu

import androidx.annotation.StringRes
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AccountCircle
import androidx.compose.material.icons.filled.DateRange
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material.icons.filled.Warning
import androidx.compose.ui.graphics.vector.ImageVector

sealed class Screens(
    val route: String,
    @StringRes val resourceId: Int,
    val icon: ImageVector,
) {
    object Home:Screens("Home", R.string.home, Icons.Filled.Home)
    /**
     * Log and Motor both use the Favorite icon, so only the route tells screens apart.
     */
    object Log:Screens("Log", R.string.log, Icons.Filled.Favorite)
    object Motor:Screens("Motor", R.string.MOTOR, Icons.Filled.Favorite)
    object Login:Screens("Login", R.string.login, Icons.Filled.AccountCircle)
    object Settings:Screens("Settings", R.string.settings, Icons.Filled.Settings)
    object ShortList:Screens("ShortLIst", R.string.shortlist, Icons.Filled.DateRange)
    object LongList:Screens("LongList", R.string.longlist, Icons.Filled.Settings)
    object License:Screens("license", R.string.license, Icons.Filled.Info)
    object Help:Screens("help", R.string.help, Icons.Filled.Info)
    object Warranty:Screens("warranty", R.string.warranty, Icons.Filled.Warning)

}
