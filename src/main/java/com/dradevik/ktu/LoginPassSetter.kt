/*
 * Stores each string it receives into App.thepass, replacing the previous value.
 */
package com.dradevik.ktu

internal object LoginPassSetter : (String) -> Unit {
    override fun invoke(value: String) {
        App.thepass = value
    }
}
