/*
 * Adapts the view model's resetAllSections call into a plain () -> Unit callback.
 */
package com.dradevik.ktu

internal class ResetAllSectionsAction(private val viewModel: SettingsViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.resetAllSections()
    }
}
