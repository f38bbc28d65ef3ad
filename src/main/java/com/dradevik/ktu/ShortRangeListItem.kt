/*
 * Renders one lazy-list row: takes the image resource at index and its description, then shows
 * both with a click handler bound to the activity, index and description.
 */
package com.dradevik.ktu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

// Renders one item of the short-range list
internal class ShortRangeListItem(
    private val items: List<Int>,
    private val mainActivity: MainActivity
) : @Composable (LazyItemScope, Int) -> Unit {

    @Composable
    override fun invoke(scope: LazyItemScope, index: Int): Unit {
        // List.get throws when index falls outside items.
        val item = items.get(index)
        val description = getDescription(index)

        ImageWithDescription(
            imageResource = item,
            description = description,
            onClick = ShortRangeClick(mainActivity, index, description)
        )
    }
}
