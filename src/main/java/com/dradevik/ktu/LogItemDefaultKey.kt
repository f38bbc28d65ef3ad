/*
 * Key lambda that returns null for every item, whatever its value.
 */
package com.dradevik.ktu

internal object LogItemDefaultKey : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}
