/*
 * Runs the motor screen end to end. Each test logs in, opens MOTOR from the machine list and picks
 * a power source. host.serve hands a network to each request the app sends, and then the screen
 * text, the toasts and the motor pin the controller recorded are checked. The second test drives
 * the clock by hand to show that a start cancelled during the countdown sends no request.
 */
package com.dradevik.ktu

import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class MotorTest : AppTest() {
    // Home, the machine list, then MOTOR: the screen asks for the motor's state and a source is chosen
    private fun openMotorAndChoose(source: String) {
        login()
        compose.onNodeWithText("Home").performClick()
        compose.onNodeWithText("Machines").performClick()
        scrollAndClick("MOTOR")
        // Opening the screen sends one request for the motor's state.
        host.serve(compose)
        assertEquals(SelectedFeature(Features.MOTOR, "MOTOR"), App.selectedFeature)
        compose.onNodeWithText("Motor is OFF").assertIsDisplayed()
        compose.onNodeWithContentDescription("Power Source").performClick()
        compose.onNodeWithText(source).performClick()
    }

    @Test
    fun onAfterTheCountdownThenOff() {
        openMotorAndChoose("Solar Panel")
        compose.onNodeWithText("ON").performClick()
        compose.onNodeWithText("Starting in 5 s").assertIsDisplayed()
        // Six seconds runs past the five second countdown. The ON request goes out only then, and
        // serve answers it.
        compose.mainClock.advanceTimeBy(6_000)
        host.serve(compose)
        compose.onNodeWithText("Motor is ON").assertIsDisplayed()
        // Solar Panel was chosen, and the controller recorded pin 18 for it.
        assertEquals(18, host.controller.motorPin())
        assertTrue(host.toasts().toString(), "ON Motor ON at 18" in host.toasts())

        compose.onNodeWithText("OFF").performClick()
        host.serve(compose)
        compose.onNodeWithText("Motor is OFF").assertIsDisplayed()
        // After OFF the controller holds no motor pin.
        assertNull(host.controller.motorPin())
        assertTrue(host.toasts().toString(), "OFF Motor OFF" in host.toasts())
    }

    @Test
    fun cancelDuringTheCountdownSendsNothing() {
        openMotorAndChoose("Generator")
        // With autoAdvance off, the clock moves only by advanceTimeBy, so the idle waits of later
        // actions cannot run the countdown to its end.
        compose.mainClock.autoAdvance = false
        compose.onNodeWithText("ON").performClick()
        // Two seconds in, the countdown is still showing.
        compose.mainClock.advanceTimeBy(2_000)
        compose.onNodeWithText("Starting in", substring = true).assertIsDisplayed()
        compose.onNodeWithText("Cancel").performClick()
        // Ten seconds more is well past when the countdown would have ended.
        compose.mainClock.advanceTimeBy(10_000)
        compose.mainClock.autoAdvance = true
        compose.onNodeWithText("Starting in", substring = true).assertDoesNotExist()
        // No request is left waiting for a network, and the controller never saw SETMOTORON.
        assertEquals(0, host.unanswered(compose))
        assertFalse("SETMOTORON" in host.controller.queries())
        compose.onNodeWithText("Motor is OFF").assertIsDisplayed()
    }
}
