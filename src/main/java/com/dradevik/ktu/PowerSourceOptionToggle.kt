/*
 * Adapts a checked-change callback to onSelect, ignoring the Boolean value.
 */
package com.dradevik.ktu

internal class PowerSourceOptionToggle(
    private val onSelect: () -> Unit,
) : (Boolean) -> Unit {
    override fun invoke(checked: Boolean) {
        onSelect()
    }
}
