/*
 * Wraps the view model's theme change as a no-argument callback object.
 */
package com.dradevik.ktu

internal class ChangeThemeAction(private val viewModel: SettingsViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.changeTheme()
    }
}
