/*
 * Opens the License screen through the navigation controller, then hides the drop-down menu by
 * clearing the shared showMenu flag.
 */
package com.dradevik.ktu

import androidx.compose.runtime.MutableState
import androidx.navigation.NavController

// Callback that navigates to the License screen
internal class NavigateLicenseAction(
    private val navController: NavController,
    private val showMenu: MutableState<Boolean>
) : () -> Unit {

    override fun invoke(): Unit {
        navController.navigate(Screens.License.route, SingleTopRestoreOptions)
        showMenu.value = false
    }
}
