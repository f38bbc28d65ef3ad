package com.dradevik.ktu

import android.widget.Toast

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue

/**
 * Writes the chosen id into both the selection state and the pin state, so the pin always follows
 * the latest selection.
 */
class PowerSourceSelected(private val selectedPowerSourceDelegate: MutableState<Int>,
                          private val pinDelegate: MutableState<Int>)
    : (String, Int) -> Unit {
    override fun invoke(name: String, id: Int) {
        // Shows the name and id first, then updates state; App.mainactiviy supplies the context.
        Toast.makeText(App.mainactiviy, "Selected Power Source: $name with value $id", Toast.LENGTH_SHORT).show()
        var selectedPowerSource by selectedPowerSourceDelegate
        selectedPowerSource = id
        var pin by pinDelegate
        pin = id
    }
}
