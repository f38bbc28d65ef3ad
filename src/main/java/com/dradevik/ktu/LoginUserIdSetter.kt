/*
 * Stores each string it receives into App.userid, replacing the previous value.
 */
package com.dradevik.ktu

internal object LoginUserIdSetter : (String) -> Unit {
    override fun invoke(value: String) {
        App.userid = value
    }
}
