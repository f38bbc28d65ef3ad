package com.dradevik.ktu

import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import org.junit.Test

class AppStartTest : AppTest() {
    @Test
    fun startsOnTheLoginScreenWithBothBars() {
        compose.onNodeWithText("Controller Login").assertIsDisplayed()
        compose.onNodeWithText("Sign in").assertIsDisplayed()
        compose.onNodeWithContentDescription("Menu").assertIsDisplayed()
        for (label in listOf("Login", "Home", "Settings")) compose.onNodeWithText(label).assertIsDisplayed()
    }
}
