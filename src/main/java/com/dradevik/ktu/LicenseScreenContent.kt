/*
 * Wraps LicenseScreen as a composable lambda that passes it the NavController fixed at
 * construction.
 */
package com.dradevik.ktu

import androidx.compose.runtime.Composable
import androidx.navigation.NavController

internal class LicenseScreenContent(private val navController: NavController) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        LicenseScreen(navController)
    }
}
