/*
 * Sends SETMOTOROFF with no body; MotorOffResultHandler processes the reply.
 */
package com.dradevik.ktu

import androidx.compose.runtime.MutableState

suspend fun turnMotorOff(
    isLoading: MutableState<Boolean>
) = App.mainActivity.SendRequest("SETMOTOROFF") { MotorOffResultHandler(isLoading)(it) }
