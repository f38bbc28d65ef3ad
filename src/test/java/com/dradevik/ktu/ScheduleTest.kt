/*
 * Exercises the AC's schedule screen, where daily, now and later sections are sent to the
 * controller. The helpers scroll each field into view, type or pick a power source, and then
 * either send a section and serve its request or press a button expected to fail a local check.
 * One test sends all three sections and reads them back with a fresh fetch. The other covers the
 * checks, deleting the now task, and opening Schedules with no machine selected.
 */
package com.dradevik.ktu

import android.app.AlertDialog
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextReplacement
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowAlertDialog

class ScheduleTest : AppTest() {
    // Logs in and opens the schedules of the AC, which come from the controller
    private fun openSchedulesOfAc() {
        login()
        compose.onNodeWithText("Home").performClick()
        compose.onNodeWithText("Machines").performClick()
        compose.onNodeWithText("AC").performClick()
        // Tapping AC sends one fetch request, whose success toast is then expected.
        host.serve(compose)
        assertTrue(host.toasts().toString(), "FETCHALL:AC successful" in host.toasts())
    }

    private fun type(label: String, text: String) {
        compose.onNode(hasScrollAction()).performScrollToNode(hasText(label))
        compose.onNodeWithText(label).performTextReplacement(text)
    }

    private fun choose(field: String, source: String) {
        compose.onNode(hasScrollAction()).performScrollToNode(hasText(field))
        compose.onNodeWithContentDescription(field).performClick()
        // The source's text may match more than one node, so the last match is clicked.
        compose.onAllNodesWithText(source).onLast().performClick()
    }

    private fun send(button: String, expectedToast: String, requests: Int = 1) {
        scrollAndClick(button)
        host.serve(compose, requests)
        assertTrue(host.toasts().toString(), expectedToast in host.toasts())
    }

    private fun check(button: String, expectedToast: String) {
        scrollAndClick(button)
        // The check's toast must be the latest one shown, and it appears without any request being
        // served.
        assertEquals(expectedToast, host.toasts().last())
        // No request is waiting for a network, which shows the check stopped the send before it
        // went out.
        assertEquals(0, host.unanswered(compose))
    }

    @Test
    fun eachSectionSentIsFoundAgainByAFreshFetch() {
        openSchedulesOfAc()
        type("Daily Name", "Morning")
        compose.onNode(hasScrollAction()).performScrollToNode(isToggleable())
        // The first toggle is the first day, which the controller later reports as Mon.
        compose.onAllNodes(isToggleable()).onFirst().performClick()
        send("Send Daily", "Daily AC rule Updated: DailyToDO of AC saved")
        type("Now Name", "Pump")
        type("Now Duration (min)", "5")
        choose("Now Power Source", "Solar Panel")
        send("Send Now", "Quick rule Updated: NowToDo of AC saved")
        type("Later Name", "Lights")
        type("Start After (min)", "10")
        type("Later Duration (min)", "3")
        choose("Later Power Source", "Generator")
        send("Send Later", "LaterToDo Updated: LaterToDo of AC saved")
        // The controller keeps the chosen days in days_of_week, and Mon is the first of them.
        assertEquals("Mon", host.controller.daily("AC")!![0].asJsonObject["days_of_week"].asJsonArray[0].asString)

        // Going back and tapping AC again sends a fresh fetch, so the values below come from the
        // controller.
        back()
        compose.onNodeWithText("AC").performClick()
        host.serve(compose)
        assertEquals(listOf("Morning" to listOf("Mon")), model.dailyToDoList.value.map { it.name to it.daysOfWeek })
        // Solar Panel came back as pin 18 and the duration as the Int 5.
        assertEquals(NowToDoProps("1", "Pump", 5, 18), model.nowToDoProps.value)
        // Start After is kept as the string "10", and Generator came back as pin 19.
        assertEquals(LaterToDoProps("1", "Lights", "10", 3, 19, false), model.laterToDoProps.value)
        compose.onNodeWithText("Morning").assertIsDisplayed()
    }

    @Test
    fun failingChecksSendNothingAndADeleteRemovesTheNowTask() {
        openSchedulesOfAc()
        // In order, the checks are: no weekday chosen, no Now power source, and Start After
        // missing even though the source and duration are set.
        check("Send Daily", "Please select Week Days")
        check("Send Now", "Please set Power Source")
        choose("Later Power Source", "Generator")
        type("Later Duration (min)", "3")
        check("Send Later", "Please set 'Start After' minutes")

        type("Now Duration (min)", "5")
        choose("Now Power Source", "Solar Panel")
        send("Send Now", "Quick rule Updated: NowToDo of AC saved")
        assertNotNull(host.controller.now("AC"))
        scrollAndClick("Delete Now")
        // The delete confirmation is a platform AlertDialog. Its positive button confirms, which
        // sends the delete that serve then answers.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        host.serve(compose)
        assertNull(host.controller.now("AC"))
        assertTrue(host.toasts().toString(), "MowToDo task deleted successfully" in host.toasts())

        // Clearing the selection and going back twice reaches Home with no machine chosen.
        App.selectedFeature = null
        back()
        back()
        compose.onNodeWithText("Schedules").performClick()
        // waitUntil polls until the toast appears. Afterwards, no request must have been sent.
        compose.waitUntil { "A machine must be selected first." in host.toasts() }
        assertEquals(0, host.unanswered(compose))
    }
}
