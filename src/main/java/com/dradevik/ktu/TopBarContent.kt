/*
 * Shows the top bar, wired to the activity's navController and the view model.
 */
package com.dradevik.ktu

import androidx.compose.runtime.Composable

@Composable
fun TopBarContent(activity: MainActivity, viewModel: SettingsViewModel){
    TopBar(activity.navController,viewModel)
}
