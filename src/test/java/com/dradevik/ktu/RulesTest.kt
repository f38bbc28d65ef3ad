/*
 * Unit checks of form rules that need no screen: the user forms' submit actions, the input length
 * caps, the day toggle and the time mask. Each rule is called directly on plain MutableState
 * objects or callbacks, and the results are read back from them.
 */
package com.dradevik.ktu

import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.text.AnnotatedString
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

// The rules under the screens that need no Android: form checks, input caps, toggles and masks
class RulesTest {
    @Test
    fun userFormsCheckPasswordsThenBlanksBeforeSending() {
        var sent: List<Any>? = null
        var dismissed = false
        // Kotlin's List offers component1 to component5, so five states are the most that this
        // destructuring can take.
        val (pass, confirm, error, id, name) = List(5) { mutableStateOf("") }
        val pin = mutableStateOf(17)
        val create = CreateUserAction({ i, n, p, s -> sent = listOf(i, n, p, s) }, { dismissed = true }, pass, confirm, error, id, name, pin)
        val edit = SubmitEditUser({ i, n, p, s -> sent = listOf(i, n, p, s) }, { dismissed = true }, pass, confirm, error, id, name, pin)
        // Both actions share the same states. Each pass resets sent and dismissed, so the second
        // action cannot pass on the first one's results.
        for (submit in listOf(create, edit)) {
            sent = null
            dismissed = false
            id.value = "bob"; name.value = "Bob"; pass.value = "a"; confirm.value = "b"
            // "a" and "b" differ, so the match check reports first, before any blank check.
            submit()
            assertEquals("Passwords do not match", error.value)
            // " " equals " ", so the match passes and the blank check rejects the whitespace-only
            // password. Nothing is sent.
            pass.value = " "; confirm.value = " "
            submit()
            assertEquals("Please fill all fields", error.value)
            assertNull(sent)
            pass.value = "pw"; confirm.value = "pw"
            submit()
            // The pin reaches the callback as the Int 17.
            assertEquals(listOf("bob", "Bob", "pw", 17), sent)
            assertEquals(true, dismissed)
        }
    }

    @Test
    fun inputsOverTheirLengthAreDropped() {
        val id = mutableStateOf("")
        // Ten characters are accepted. The eleven-character input is dropped whole rather than cut
        // short, so the value stays at ten.
        NewUserIdHandler(id)("0123456789")
        NewUserIdHandler(id)("0123456789A")
        assertEquals("0123456789", id.value)
        val name = mutableStateOf("")
        // All three handlers write to one state. Sixteen x's and sixteen z's are dropped, while
        // fifteen y's are kept.
        NewUserNameHandler(name)("x".repeat(16))
        PasswordFilter(name)("y".repeat(15))
        ConfirmPasswordFilter(name)("z".repeat(16))
        assertEquals("y".repeat(15), name.value)
    }

    @Test
    fun dayToggleAddsOrRemovesTheDay() {
        var days = emptySet<String>()
        // Checking Tue when it was not selected adds it, giving {Mon, Tue}. Unchecking Mon removes
        // it, giving {Tue}.
        DayToggleHandler(false, listOf("Mon"), "Tue") { days = it }(true)
        assertEquals(setOf("Mon", "Tue"), days)
        DayToggleHandler(true, listOf("Mon", "Tue"), "Mon") { days = it }(false)
        assertEquals(setOf("Tue"), days)
    }

    @Test
    fun maskShowsItsOwnCharactersBetweenTheTypedOnes() {
        // With the mask "##:##", the input "12a4" is shown as "12:4".
        assertEquals("12:4", MaskVisualTransformation("##:##").filter(AnnotatedString("12a4")).text.text)
    }
}
