/*
 * Confirm handler for the restart dialog: it first sets the show-confirm flag to false, then runs
 * onConfirm.
 */
package com.dradevik.ktu

import androidx.compose.runtime.MutableState

internal class RestartButtonConfirm(
    private val onConfirm: () -> Unit,
    private val showConfirmDialogState: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        setRestartShowConfirmDialog(showConfirmDialogState, false)
        onConfirm()
    }
}
