package com.dradevik.ktu

// No-op value change callback for the selectable text field
internal object SelectableTextFieldCallback : (String) -> Unit {
    /**
     * The entered text is ignored here, so the field keeps whatever value it is given.
     */
    override fun invoke(value: String) {
    }
}
