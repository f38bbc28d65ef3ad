/*
 * Walks one user through create, edit and remove on the Settings screen. Each step is checked in
 * the rendered rows, the toasts and host.controller's user list. Rows read "id  name  role  pin
 * N", with two spaces between the parts.
 */
package com.dradevik.ktu

import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class UsersTest : AppTest() {
    /**
     * Each field is found by its label text, and its whole content is replaced.
     */
    private fun fill(vararg fields: Pair<String, String>) =
        fields.forEach { (label, text) -> compose.onNodeWithText(label).performTextReplacement(text) }

    private fun expectToast(text: String) = assertTrue(host.toasts().toString(), text in host.toasts())

    @Test
    fun addEditAndRemoveAUser() {
        login()
        compose.onNodeWithText("Settings").performClick()
        host.serve(compose)
        compose.onNodeWithText("$USER  Admin  admin  pin 16").assertIsDisplayed()

        compose.onNodeWithText("New User").performClick()
        fill("ID" to "bob", "Name" to "Bob", "Password" to "pw1", "Confirm Password" to "pw2")
        compose.onNodeWithText("Create").performClick()
        compose.onNodeWithText("Passwords do not match").assertIsDisplayed()
        // The mismatch is caught before anything is sent, and host reports no unanswered request.
        assertEquals(0, host.unanswered(compose))
        fill("Confirm Password" to "pw1")
        compose.onNodeWithContentDescription("Select Power Source").performClick()
        compose.onAllNodesWithText("Generator").onLast().performClick()
        compose.onNodeWithText("Create").performClick()
        host.serve(compose, 2)
        // The text after the colon is NEWUSER's statusMessage, "<id> added".
        expectToast("New user added: bob added")
        // The controller gives every new user the role "user", and pin 19 is Generator in its pin
        // list.
        compose.onNodeWithText("bob  Bob  user  pin 19").assertIsDisplayed()

        compose.onNodeWithText("bob  Bob  user  pin 19").performClick()
        fill("Name" to "Robert")
        compose.onNodeWithText("Save").performClick()
        host.serve(compose, 2)
        expectToast("User saved: bob updated")
        compose.onNodeWithText("bob  Robert  user  pin 19").assertIsDisplayed()
        assertEquals("Robert", host.controller.users().single { it.id == "bob" }.name)

        compose.onNodeWithText("Remove User").performClick()
        // REMOVEUSER deletes only a user whose id, name and pass all match, so a wrong password is
        // refused with "No user matches bob".
        fill("ID" to "bob", "Name" to "Robert", "Password" to "wrong")
        compose.onNodeWithText("Remove").performClick()
        host.serve(compose)
        expectToast("Error: No user matches bob")
        compose.onNodeWithText("Remove User").performClick()
        fill("ID" to "bob", "Name" to "Robert", "Password" to "pw1")
        compose.onNodeWithText("Remove").performClick()
        host.serve(compose, 2)
        expectToast("User removed: bob removed")
        // substring = true catches any remaining row that merely contains bob.
        compose.onNodeWithText("bob", substring = true).assertDoesNotExist()
        assertEquals(listOf(USER), host.controller.users().map { it.id })
    }
}
