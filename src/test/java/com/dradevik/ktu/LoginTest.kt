/*
 * Drives sign-in against the controller the host runs. It checks the toasts, App.isGoodUser, the
 * queries the controller received, the users and power sources loaded, and the log ids kept in
 * LogStorage. The last test skips the host and uses its own HTTP server to see how
 * ApiService.Execute treats an HTML error page.
 */
package com.dradevik.ktu

import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class LoginTest : AppTest() {
    @Test
    fun loginSucceedsFetchesUsersAndItsLogsShowOnTheLogScreen() {
        login()
        assertTrue(host.toasts().toString(), "Login successful: Welcome Admin" in host.toasts())
        assertTrue(App.isGoodUser)
        // A good login serves three requests. Comparing sets ignores the order in which they
        // reached the controller.
        assertEquals(setOf("WHOIS", "GETALLUSERS", "GETALLPINS"), host.controller.queries().toSet())
        assertEquals(listOf(USER), model.allUsers.value.map { it.id })
        assertEquals(listOf(16, 17, 18, 19), AppStateHolder.powerSourceOptions.value.map { it.pin })
        // After one login the last known log id is 1, and the Log screen then shows that WHOIS
        // entry.
        assertEquals(1, LogStorage(compose.activity).getLastKnownId())

        compose.onNodeWithContentDescription("Menu").performClick()
        compose.onNodeWithText("Log").performClick()
        compose.onNodeWithText("WHOIS $USER").assertIsDisplayed()

        // A second login stores only the entries that are new since the first
        back()
        login()
        // After the second login the ids run 1 to 4 with no repeats, so entry 1 was not stored a
        // second time.
        assertEquals(listOf(1, 2, 3, 4), LogStorage(compose.activity).getLogEntries().map { it.id })
    }

    @Test
    fun loginWithAWrongPasswordFails() {
        login("wrong")
        assertTrue(host.toasts().toString(), "Login Failed" in host.toasts())
        assertFalse(App.isGoodUser)
        // A failed login stores no log entries, so the last known id stays 0.
        assertEquals(0, LogStorage(compose.activity).getLastKnownId())
    }

    @Test
    fun anHtmlErrorPageIsAnErrorResultWithItsHttpStatus() {
        // Port 0 lets the system pick a free port, which is read back through page.address.port.
        val page = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        page.createContext("/") { ex ->
            val body = "<html><body>Internal Server Error</body></html>".toByteArray()
            ex.sendResponseHeaders(500, body.size.toLong())
            ex.responseBody.write(body)
            ex.close()
        }
        page.start()
        // This replaces the address Host set, so Execute reaches this server instead.
        System.setProperty("ktu.controller.url", "http://127.0.0.1:${page.address.port}/keytouse")
        // finally stops the server with no delay, even if Execute throws.
        val result = try { runBlocking { ApiService.Execute("WHOIS") } } finally { page.stop(0) }
        // If the result is not an Error, the cast throws and fails the test.
        assertEquals(500, (result as ApiResult.Error).response.status)
    }
}
