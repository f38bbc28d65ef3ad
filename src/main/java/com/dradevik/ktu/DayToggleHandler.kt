/*
 * Builds the new weekday selection after one checkbox toggle and passes it on as a set.
 */
package com.dradevik.ktu

// Callback of a weekday checkbox
internal class DayToggleHandler(
    private val isSelected: Boolean,
    private val selectedDays: List<String>,
    private val day: String,
    private val onSelectionChanged: (Set<String>) -> Unit
) : (Boolean) -> Unit {

    override fun invoke(checked: Boolean): Unit {
        // Direction comes from the captured isSelected: [Mon] with unselected Tue yields {Mon,
        // Tue}.
        val newSelection = if (isSelected) {
            selectedDays - day
        } else {
            selectedDays + day
        }
        onSelectionChanged.invoke(newSelection.toSet())
    }
}
