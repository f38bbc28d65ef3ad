/*
 * Draws the four drop-down entries, each wired to its own navigation callback. Every callback gets
 * the same NavController and showMenu state, so picking any entry navigates with single-top
 * options and then hides the menu by setting showMenu to false.
 */
package com.dradevik.ktu

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.navigation.NavController

// Content of the drop-down menu
internal class MenuContent(
    private val navController: NavController,
    private val showMenu: MutableState<Boolean>
) : @Composable (ColumnScope) -> Unit {

    /**
     * The ColumnScope argument is not read; items are emitted straight into the caller's menu
     * column.
     */
    @Composable
    override fun invoke(scope: ColumnScope): Unit {
        // Item order here is the order shown: License, Warranty, Help, Log.
        DropdownMenuItem(
            text = { Text("License") },
            onClick = NavigateLicenseAction(navController, showMenu)
        )
        DropdownMenuItem(
            text = { Text("Warranty") },
            onClick = NavigateWarrantyAction(navController, showMenu)
        )
        DropdownMenuItem(
            text = { Text("Help") },
            onClick = NavigateHelpAction(navController, showMenu)
        )
        DropdownMenuItem(
            text = { Text("Log") },
            onClick = NavigateLogAction(navController, showMenu)
        )
    }
}
