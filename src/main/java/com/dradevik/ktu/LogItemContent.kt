/*
 * Renders one lazy-list row: the LogEntry at index in items, then a Divider. An index outside
 * items throws IndexOutOfBoundsException.
 */
package com.dradevik.ktu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Divider
import androidx.compose.runtime.Composable

class LogItemContent(private val items: List<LogEntry>) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        LogEntryItem(log = items[index])
        Divider()
    }
}
