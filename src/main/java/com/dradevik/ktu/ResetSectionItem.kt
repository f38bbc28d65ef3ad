/*
 * Renders one lazy-list item for resetting schedules: a section header, a centered explanatory
 * note, and a reset button. The item scope passed to invoke is used only to size the note against
 * the list's parent width. Tapping the button reaches the view model through
 * ResetAllSectionsAction.
 */
package com.dradevik.ktu

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

internal class ResetSectionItem(private val viewModel: SettingsViewModel) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) {
        SectionHeader(
                PrimaryTitle = "Scheduled  Types",
                SecondaryTitle = "Easy Reset"
        )
        Spacer(modifier = Modifier.height(8.dp))
        // fillParentMaxWidth is a LazyItemScope member, so with(scope) is needed to reach it. The
        // box gets 90% of the list's width (324dp in a 360dp list), with the 15dp start padding
        // added outside that.
        Box(
                modifier = with(scope) { Modifier.padding(start = 15.dp).fillParentMaxWidth(0.9f) },
                contentAlignment = Alignment.Center
        ) {
            Text(
                    text = "Reset schedules easily, avoiding the need to delete them one by one. Power failure during read/write operations can lead to corrupted files. Battery is recommended. A standard charger of course doesn't provide uninterruptible power.",
                    fontSize = 11.sp,
                    textAlign = TextAlign.Center
            )
        }
        // A new action object is built on every recomposition; it holds only the view model, so
        // each instance forwards the tap the same way.
        ResetButton(
                ResetAllSectionsAction(viewModel),
                Modifier.padding(16.dp)
        )
        // Leaves 52dp below the button before the next list item.
        Spacer(modifier = Modifier.height(52.dp))
    }
}
