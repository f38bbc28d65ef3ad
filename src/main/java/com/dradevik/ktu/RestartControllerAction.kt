/*
 * Adapts the view model's restartController call into a plain () -> Unit callback.
 */
package com.dradevik.ktu

internal class RestartControllerAction(private val viewModel: SettingsViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.restartController()
    }
}
