/*
 * Renders one lazy-list item offering a controller restart: a section header, a centered note, and
 * a restart button. The scope given to invoke only sizes the note against the parent list width.
 * The button's tap goes to the view model's restartController through RestartControllerAction.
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

internal class RestartSectionItem(private val viewModel: SettingsViewModel) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) {
        SectionHeader(
                PrimaryTitle = "Restart  Controller",
                SecondaryTitle = "Quick Fix"
        )
        Spacer(modifier = Modifier.height(8.dp))
        // with(scope) exposes fillParentMaxWidth. The box gets 90% of the list width, e.g. 324dp
        // of 360dp, and the 15dp start padding sits outside that width.
        Box(
                modifier = with(scope) { Modifier.padding(start = 15.dp).fillParentMaxWidth(0.9f) },
                contentAlignment = Alignment.Center
        ) {
            Text(
                    text = "Some reasons may require restart controller as a quick fix, so click here just in case. Also, make sure you wait because the controller restart needs almost 1 minute to get the controller back in a ready state (if you have the required rights).",
                    fontSize = 11.sp,
                    textAlign = TextAlign.Center
            )
        }
        // The action wraps only the view model, so recreating it on recomposition keeps the same
        // behavior.
        RestartButton(
                RestartControllerAction(viewModel),
                Modifier.padding(16.dp)
        )
        // This item leaves 72dp of bottom space, versus 52dp in the reset item.
        Spacer(modifier = Modifier.height(72.dp))
    }
}
