package com.dradevik.ktu

/**
 * Change callback that drops every edit, so a field given this shows only the text passed to it.
 */
internal object NowToDoFormTextChanged : (String) -> Unit {
    override fun invoke(value: String) {
        // Text changes are ignored
    }
}
