/*
 * Publishes the current power source options as a read-only StateFlow; updatePowerSourceOptions
 * replaces the whole list, and getPowerSourceOptions snapshots the latest value, mapping each
 * entry to an Option with its name and pin.
 */
package com.dradevik.ktu

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

object AppStateHolder {
    private val _powerSourceOptions = MutableStateFlow<List<PowerSourceOption>>(emptyList())
    val powerSourceOptions: StateFlow<List<PowerSourceOption>> = _powerSourceOptions.asStateFlow()

    fun updatePowerSourceOptions(newOptions: List<PowerSourceOption>) {
        _powerSourceOptions.value = newOptions
    }

    // Direct getter
    fun getPowerSourceOptions(): List<Option> {
        return powerSourceOptions.value.map { Option(it.name, it.pin) }
    }
}
