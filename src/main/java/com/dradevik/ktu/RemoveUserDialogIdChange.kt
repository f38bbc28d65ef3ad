/*
 * Change callback that copies each new ID value straight into idState, unfiltered.
 */
package com.dradevik.ktu

import androidx.compose.runtime.MutableState

internal class RemoveUserDialogIdChange(
    private val idState: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(value: String) {
        idState.value = value
    }
}
