/*
 * Text-change callback that drops every value it receives and updates no state.
 */
package com.dradevik.ktu

object IgnoreEnteredText : (String) -> Unit {
    override fun invoke(value: String) {}
}
