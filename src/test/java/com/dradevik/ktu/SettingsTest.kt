/*
 * Drives the Settings screen and checks both sides of each action: the toast the app shows and the
 * state host.controller holds afterwards. Every test starts from openSettings and calls host.serve
 * after each step that should reach the controller, before it asserts anything. The reset and
 * restart tests also check that Dismiss changes nothing and that only Confirm acts.
 */
package com.dradevik.ktu

import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextReplacement
import java.time.format.DateTimeFormatter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class SettingsTest : AppTest() {
    /**
     * The toasts list is the failure message, so a mismatch shows every toast that did appear.
     */
    private fun expectToast(text: String) = assertTrue(host.toasts().toString(), text in host.toasts())

    // Logs in and opens Settings, which fetches the users
    private fun openSettings() {
        login()
        compose.onNodeWithText("Settings").performClick()
        host.serve(compose)
    }

    @Test
    fun renamedPowerSourceIsSavedAndFetchedAgain() {
        openSettings()
        compose.onNode(hasScrollAction()).performScrollToNode(hasText("Pin 18"))
        compose.onNodeWithText("Pin 18").performTextReplacement("Roof Solar")
        scrollAndClick("Save Power Sources")
        host.serve(compose)
        expectToast("Power Sources updated successfully")
        // The controller's pin list starts with pin 18 named "Solar Panel", so after the save
        // pins()[18] must hold the new name.
        assertEquals("Roof Solar", host.controller.pins()[18])

        // The app's options are emptied first, so the check below can only pass if
        // fetchPowerSources refilled them from the controller.
        AppStateHolder.updatePowerSourceOptions(emptyList())
        model.fetchPowerSources()
        host.serve(compose)
        assertEquals("Roof Solar", AppStateHolder.getPowerSourceOptions().single { it.value == 18 }.name)
    }

    @Test
    fun phoneTimeReachesTheController() {
        openSettings()
        scrollAndClick("Send Phone Time")
        host.serve(compose)
        // The controller checks that the datetime text parses as a LocalDateTime and then stores
        // it unchanged, so dateTime() must equal this ISO string exactly.
        val sent = App.serverDateTime.format(DateTimeFormatter.ISO_LOCAL_DATE_TIME)
        assertEquals(sent, host.controller.dateTime())
        expectToast("Date Time Updated: $sent")
    }

    @Test
    fun resetAsksFirstThenEmptiesTheMachinesSchedules() {
        openSettings()
        App.selectFeature(Features.BULB, "BULB")
        model.updateNowToDoProps(NowToDoProps("1", "Lamp", 5, 17))
        model.updateNowToDo()
        host.serve(compose)
        // BULB must have a NowToDo before the reset, so the null after Confirm shows that the
        // reset removed it.
        assertNotNull(host.controller.now("BULB"))

        scrollAndClick("Reset All Sections")
        compose.onNodeWithText("Dismiss").performClick()
        assertEquals(0, host.unanswered(compose))
        assertNotNull(host.controller.now("BULB"))

        scrollAndClick("Reset All Sections")
        compose.onNodeWithText("Confirm").performClick()
        host.serve(compose, 2)
        expectToast("All sections reset successfully")
        assertNull(host.controller.now("BULB"))
        // A query such as RESETALLSECTIONS:BULB is split at the colon into the command and the
        // machine name. The reset then drops BULB's DailyToDO, NowToDo and LaterToDo, and the app
        // follows it with FETCHALL:BULB.
        assertEquals(listOf("RESETALLSECTIONS:BULB", "FETCHALL:BULB"), host.controller.queries().takeLast(2))
        assertEquals(NowToDoProps(), model.nowToDoProps.value)
    }

    @Test
    fun restartAsksFirst() {
        openSettings()
        App.selectFeature(Features.DOOR, "DOOR")
        scrollAndClick("Restart Controller")
        compose.onNodeWithText("Dismiss").performClick()
        assertEquals(0, host.unanswered(compose))
        scrollAndClick("Restart Controller")
        compose.onNodeWithText("Confirm").performClick()
        host.serve(compose, 2)
        expectToast("Controller restarted successfully")
        assertEquals(1, host.controller.restarts())
        // A count of 1 shows that Dismiss sent no restart, and restarting while DOOR is selected
        // must not reset DOOR's sections.
        assertFalse("RESETALLSECTIONS:DOOR" in host.controller.queries())
    }
}
