/*
 * Dismiss handler for the restart dialog that only sets the show-confirm flag to false.
 */
package com.dradevik.ktu

import androidx.compose.runtime.MutableState

internal class RestartButtonDismiss(private val showConfirmDialogState: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        setRestartShowConfirmDialog(showConfirmDialogState, false)
    }
}
