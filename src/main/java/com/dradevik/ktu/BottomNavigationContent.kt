/*
 * Shows the bottom navigation bar, driven by the activity's navController, the given screens and
 * the view model.
 */
package com.dradevik.ktu

import androidx.compose.runtime.Composable

@Composable
fun BottomNavigationContent(activity: MainActivity, items: List<Screens>, viewModel: SettingsViewModel){
    BottomNavigationBar(
        navController = activity.navController,
        items = items,viewModel
    )
}
