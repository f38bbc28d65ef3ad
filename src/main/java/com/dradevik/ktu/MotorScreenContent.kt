/*
 * Shows the motor screen for the activity held in App.mainActivity.
 */
package com.dradevik.ktu

import androidx.compose.runtime.Composable

@Composable
fun MotorScreenContent(viewModel: SettingsViewModel) {
    MotorScreen(App.mainActivity, viewModel)
}
