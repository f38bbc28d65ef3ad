package com.dradevik.ktu

import androidx.compose.runtime.MutableState

/**
 * Asks for motor state; the handler updates isMotorON and the selected power source.
 */
suspend fun requestMotorInfo(
    isLoading: MutableState<Boolean>,
    selectedPowerSource: MutableState<Int?>
) = App.mainActivity.SendRequest("GETMOTORINFO") { MotorInfoResultHandler(isLoading, selectedPowerSource)(it) }
