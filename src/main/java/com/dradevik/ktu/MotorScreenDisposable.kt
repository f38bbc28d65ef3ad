/*
 * When the effect is disposed, passes false to setMotorScreenActive for the shared screen-active
 * state.
 */
package com.dradevik.ktu

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState

class MotorScreenDisposable(
    private val isScreenActive: MutableState<Boolean>
) : DisposableEffectResult {
    override fun dispose() {
        setMotorScreenActive(isScreenActive, false)
    }
}
