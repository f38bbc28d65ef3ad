package com.dradevik.ktu

import android.content.pm.PackageManager
import android.net.ConnectivityManager
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.lifecycle.ViewModelProvider
import org.junit.Rule
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.junit.rules.ExternalResource
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetwork
import org.robolectric.shadows.ShadowToast
import stubs.ControllerStandIn

const val USER = "admin"
const val PASS = "secret"

/**
 * The host's part in a run: the controller stand-in (its address given to the app as the
 * ktu.controller.url setting), the manifest's permissions granted as an install would, and the
 * Wi-Fi network that the system would hand to each network request of the app.
 */
class Host : ExternalResource() {
    val controller = ControllerStandIn(USER, PASS)
    private val served = mutableSetOf<ConnectivityManager.NetworkCallback>()
    /**
     * Every network handed out gets a new id, so the first one is 101.
     */
    private var networkId = 100

    override fun before() {
        controller.start()
        // This property is set before MainActivity launches, because the rule chain runs this rule
        // outside the compose rule.
        System.setProperty("ktu.controller.url", controller.url)
        val app = RuntimeEnvironment.getApplication()
        val info = app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PERMISSIONS)
        // Grants every permission the manifest requests. The !! fails at once if the app requests
        // none.
        shadowOf(app).grantPermissions(*info.requestedPermissions!!)
    }

    override fun after() = controller.stop()

    /**
     * Waits for [requests] new requests of the app and hands onAvailable once to each network
     * callback it registered, on the main thread as the system would.
     */
    fun serve(compose: ComposeTestRule, requests: Int = 1) {
        var answered = 0
        val deadline = System.currentTimeMillis() + 15_000
        while (answered < requests) {
            check(System.currentTimeMillis() < deadline) { "the app sent $answered of $requests requests" }
            compose.waitForIdle()
            // served.add is true only the first time a callback is seen, so each callback gets
            // onAvailable once across all calls.
            val fresh = callbacks().filter { served.add(it) }
            fresh.forEach {
                it.onAvailable(ShadowNetwork.newInstance(++networkId))
                // Only request callbacks count toward the number awaited; other callbacks still
                // receive a network.
                if (it is SendRequestNetworkCallback) answered++
            }
            // The loop sleeps only when nothing new appeared, polling every 20 ms until the 15 s
            // deadline.
            if (fresh.isEmpty()) Thread.sleep(20)
        }
        compose.waitForIdle()
    }

    // Requests of the app that no network has been handed to yet
    fun unanswered(compose: ComposeTestRule): Int {
        compose.waitForIdle()
        // The pause gives background work time to register its callbacks before they are counted.
        Thread.sleep(300)
        return callbacks().count { it is SendRequestNetworkCallback && it !in served }
    }

    private fun callbacks(): List<ConnectivityManager.NetworkCallback> {
        val cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
        // If reading the shadow's callbacks fails, that counts as no callbacks registered.
        return runCatching { shadowOf(cm).networkCallbacks.toList() }.getOrDefault(emptyList())
    }

    fun toasts(): List<String> {
        // The toast text is held in a private field of ShadowToast, so it is read through
        // reflection.
        val text = ShadowToast::class.java.getDeclaredField("text").apply { isAccessible = true }
        return shadowOf(RuntimeEnvironment.getApplication()).shownToasts.map { text.get(shadowOf(it)) as String }
    }
}

/**
 * A run of the app in its host: MainActivity is launched after the host is ready.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
abstract class AppTest {
    val host = Host()
    val compose = createAndroidComposeRule<MainActivity>()

    /**
     * host is the outer rule, so the controller and its URL exist before the activity starts and
     * are stopped only after it closes.
     */
    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(host).around(compose)

    /**
     * The view model is looked up on each read from the current activity.
     */
    val model: SettingsViewModel get() = ViewModelProvider(compose.activity)[SettingsViewModel::class.java]

    fun back() = compose.runOnUiThread { compose.activity.onBackPressedDispatcher.onBackPressed() }

    // Brings the list item showing this text into view and clicks it
    fun scrollAndClick(text: String) {
        compose.onNode(hasScrollAction()).performScrollToNode(hasText(text))
        compose.onNodeWithText(text).performClick()
    }

    // Signs in on the Login screen; a good login also fetches the users and the power sources
    fun login(password: String = PASS) {
        compose.onNodeWithText("User ID").performTextReplacement(USER)
        compose.onNodeWithText("Password").performTextReplacement(password)
        compose.onNodeWithText("Sign in").performClick()
        // A good login sends three requests (WHOIS, GETALLUSERS, GETALLPINS); a wrong password
        // sends only one.
        host.serve(compose, if (password == PASS) 3 else 1)
    }
}
