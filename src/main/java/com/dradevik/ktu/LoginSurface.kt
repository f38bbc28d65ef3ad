/*
 * Shows the login screen inside a surface that fills all available space, passing the view model
 * through.
 */
package com.dradevik.ktu

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

@Composable
fun LoginSurface(viewModel: SettingsViewModel){
    Surface (modifier = Modifier.fillMaxSize()) {
        LoginScreen(viewModel)

    }
}
