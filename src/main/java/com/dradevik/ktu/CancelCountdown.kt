/*
 * Callback that clears App.isCountDownNeeded before running the supplied cancel action.
 */
package com.dradevik.ktu

class CancelCountdown(private val onCancel: () -> Unit) : () -> Unit {
    override fun invoke() {
        App.isCountDownNeeded = false
        onCancel()
    }
}
