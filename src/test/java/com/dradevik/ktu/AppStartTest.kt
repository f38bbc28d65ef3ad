/*
 * Checks the app's first screen after launch, and checks how the PermissionMate builder reports a
 * context of the wrong kind. AppTest's rule chain starts the host before MainActivity is launched
 * for each test.
 */
package com.dradevik.ktu

import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import com.dradenor.permissionmate.PermissionMate
import com.dradenor.permissionmate.PermissionMateListener
import org.junit.Assert.assertTrue
import org.junit.Test

class AppStartTest : AppTest() {
    @Test
    fun startsOnTheLoginScreenWithBothBars() {
        compose.onNodeWithText("Controller Login").assertIsDisplayed()
        compose.onNodeWithText("Sign in").assertIsDisplayed()
        compose.onNodeWithContentDescription("Menu").assertIsDisplayed()
        // These are the three bottom bar labels.
        for (label in listOf("Login", "Home", "Settings")) compose.onNodeWithText(label).assertIsDisplayed()
    }

    @Test
    fun aPermissionHelperOnAContextThatIsNoAppCompatActivityReportsTheError() {
        val errors = mutableListOf<String>()
        // applicationContext is not an activity. The builder reports this through the listener's
        // onError instead of throwing.
        PermissionMate.Builder(compose.activity.applicationContext).setListener(object : PermissionMateListener {
            override fun onError(error: String) { errors += error }
        }).build()
        // single() fails if there is no error or more than one. The error text is shown when the
        // assertion fails.
        assertTrue(errors.toString(), errors.single().startsWith("java.lang.ClassCastException"))
    }
}
