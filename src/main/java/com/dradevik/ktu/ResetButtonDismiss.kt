/*
 * Dismiss handler for the reset dialog that only sets the show-confirm flag to false.
 */
package com.dradevik.ktu

import androidx.compose.runtime.MutableState

internal class ResetButtonDismiss(private val showConfirmDialogState: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        setResetShowConfirmDialog(showConfirmDialogState, false)
    }
}
