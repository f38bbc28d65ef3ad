/*
 * Checks navigation and the saving of the theme in the running MainActivity. The first test walks
 * the bottom bar and checks which item is selected. It then opens each menu item and compares the
 * NavController's current route, with extra checks of License's WebView HTML, the warranty text
 * and the help text. The second test changes the theme and checks that ThemeStorage, the view
 * model's colour ids and the app's colour pool agree. It then launches a second activity to see
 * the stored theme restored.
 */
package com.dradevik.ktu

import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.assertIsNotSelected
import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ActivityScenario
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class NavigationTest : AppTest() {
    @Test
    fun bottomBarAndMenuReachEveryScreen() {
        // Login is the selected item at start.
        compose.onNodeWithText("Login").assertIsSelected()
        compose.onNodeWithText("Home").performClick()
        compose.onNodeWithText("Selected machine", substring = true).assertIsDisplayed()
        compose.onNodeWithText("Home").assertIsSelected()
        compose.onNodeWithText("Login").assertIsNotSelected()
        compose.onNodeWithText("Settings").performClick()
        compose.onNodeWithText("Tap a user to edit").assertIsDisplayed()
        compose.onNodeWithText("Settings").assertIsSelected()
        compose.onNodeWithText("Login").performClick()
        compose.onNodeWithText("Controller Login").assertIsDisplayed()

        // Each menu choice opens its screen and closes the menu
        for ((item, route) in listOf("License" to "license", "Warranty" to "warranty", "Help" to "help", "Log" to "Log")) {
            compose.onNodeWithContentDescription("Menu").performClick()
            compose.onNodeWithText(item).performClick()
            assertEquals(route, compose.activity.navController.currentDestination?.route)
            // This matches the exact text "Warranty", a menu label, so no such node means the menu
            // has closed.
            compose.onNodeWithText("Warranty").assertDoesNotExist()
            if (item == "License") {
                compose.onNodeWithText("Back").assertIsDisplayed()
                // The WebView is found by walking the decor view. Its shadow records the data last
                // passed to loadDataWithBaseURL.
                val html = shadowOf(webView(compose.activity.window.decorView)).lastLoadDataWithBaseURL.data
                assertTrue(html, html.contains("<h2>License</h2>"))
            }
            if (item == "Warranty") compose.onNodeWithText("The warranty text is not included.").assertIsDisplayed()
            if (item == "Help") compose.onNodeWithText("Sign in with the user id", substring = true).assertIsDisplayed()
        }
    }

    @Test
    fun aThemeChangeShowsAtOnceAndIsKeptAcrossARestart() {
        compose.onNodeWithContentDescription("Change theme").performClick()
        // The theme is read from storage after the click, so the comparisons below test the stored
        // values.
        val theme = ThemeStorage(compose.activity).getThemeSettings()
        // Change theme picks button colours from R.color by name: only the app's own colours may be in that pool
        val ownColours = File("src/main/res/values/colors.xml").readText()
        // Each id maps to its resource entry name, and names declared in the app's colors.xml are
        // filtered out. An empty result means every name in the pool is declared there.
        assertEquals(emptyList<String>(), App.getColorResourceIds("dark").map { compose.activity.resources.getResourceEntryName(it) }
            .filterNot { ownColours.contains("name=\"$it\"") })
        // The view model names the bottom bar colour bgBottomId, while the stored settings call it
        // bgBottombarId.
        assertEquals(theme.bgScreenId to theme.bgTopbarId, model.bgScreenId.value to model.bgTopbarId.value)
        assertEquals(listOf(theme.bgPrimaryButtonId, theme.bgSecondaryButtonId, theme.bgBottombarId),
            listOf(model.bgPrimaryButtonId.value, model.bgSecondaryButtonId.value, model.bgBottomId.value))

        // A new MainActivity has its own ViewModelStore, so its SettingsViewModel must load the
        // colours from storage to match.
        ActivityScenario.launch(MainActivity::class.java).onActivity {
            val next = ViewModelProvider(it)[SettingsViewModel::class.java]
            assertEquals(theme, ThemeStorage(it).getThemeSettings())
            assertEquals(listOf(theme.bgPrimaryButtonId, theme.bgSecondaryButtonId, theme.bgScreenId, theme.bgTopbarId, theme.bgBottombarId),
                listOf(next.bgPrimaryButtonId.value, next.bgSecondaryButtonId.value, next.bgScreenId.value, next.bgTopbarId.value, next.bgBottomId.value))
        }
    }

    /**
     * Depth first search that returns the first WebView found, or null when the tree has none.
     */
    private fun webView(view: View): WebView? =
        view as? WebView ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { webView(group.getChildAt(it)) } }
}
