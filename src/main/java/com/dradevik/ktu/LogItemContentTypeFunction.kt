/*
 * Maps a list index to contentType applied to the item at that index.
 */
package com.dradevik.ktu

class LogItemContentTypeFunction(private val contentType: (Any?) -> Any?, private val items: List<Any?>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
