package com.dradevik.ktu

import android.widget.Toast
import androidx.compose.runtime.MutableState

/**
 * Writes the chosen id into both the selection state and the pin state, so the pin always follows
 * the latest selection.
 */
class PowerSourceSelected(
    private val selectedPowerSourceState: MutableState<Int?>,
    private val pinState: MutableState<Int>
) : (String, Int) -> Unit {
    override fun invoke(name: String, i: Int) {
        // Shows the name and id first, then updates state; App.mainActivity supplies the context.
        Toast.makeText(
            App.mainActivity,
            "Selected Power Source: $name with value $i",
            Toast.LENGTH_SHORT
        ).show()
        // The same index i is stored as both the selected power source and the user's pin.
        selectPowerSource(selectedPowerSourceState, i)
        setEditUserPin(pinState, i)

    }
}
