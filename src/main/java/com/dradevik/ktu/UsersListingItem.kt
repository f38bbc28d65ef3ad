/*
 * Fits UsersListingSection into the lazy-list item signature; the scope is ignored and only the
 * view model is passed along.
 */
package com.dradevik.ktu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal class UsersListingItem(private val viewModel: SettingsViewModel) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) {
        UsersListingSection(viewModel)
    }
}
