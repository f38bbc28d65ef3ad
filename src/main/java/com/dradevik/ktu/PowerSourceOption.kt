/*
 * Immutable pairing of a pin number with a name; equality compares both fields.
 */
package com.dradevik.ktu

data class PowerSourceOption(
    val pin: Int,
    val name: String
)
