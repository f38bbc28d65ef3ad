/*
 * Implements Compose's OffsetMapping with two maps that stay in step, so both directions can be
 * looked up. Any offset that was never registered maps to itself.
 */
package com.dradevik.ktu

import androidx.compose.ui.text.input.OffsetMapping

class OffsetMap : OffsetMapping {
    private val map = mutableMapOf<Int, Int>()
    private val reverseMap = mutableMapOf<Int, Int>()

    fun add(original: Int, transformed: Int) {
        map[original] = transformed
        reverseMap[transformed] = original
    }

    /**
     * Does the same as add, but takes its arguments in the opposite order; a repeated key
     * overwrites the earlier pair.
     */
    fun addNoOp(transformed: Int, original: Int) {
        map[original] = transformed
        reverseMap[transformed] = original
    }

    /**
     * For example, after add(2, 4) offset 2 gives 4, while offset 5 gives 5.
     */
    override fun originalToTransformed(offset: Int) = map[offset] ?: offset

    override fun transformedToOriginal(offset: Int) = reverseMap[offset] ?: offset
}
