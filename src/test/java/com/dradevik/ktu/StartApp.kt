/*
 * Launches MainActivity to show its first screen. host's rule is the outer one in the chain, so it
 * is set up before the compose rule starts the activity and torn down after it. The screen texts
 * are gathered depth first from the unmerged semantics tree.
 */
package com.dradevik.ktu

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onRoot
import java.io.File
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The start: runs the app in its host, Robolectric, against the controller stand-in, prints the
 * texts the screen shows and writes target/screenshot.png.
 * Run with: mvn test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class StartApp {
    private val host = Host()
    private val compose = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(host).around(compose)

    @Test
    fun start() {
        compose.waitForIdle()
        println("Controller stand-in at ${host.controller.url} (user $USER, password $PASS)")
        println("The screen shows:")
        // In the unmerged tree each text node is visited on its own instead of being folded into
        // its parent's merged semantics.
        texts(compose.onRoot(useUnmergedTree = true).fetchSemanticsNode()).forEach { println("  $it") }
        val view = compose.activity.window.decorView
        // Native graphics mode makes view.draw produce real pixels, and the bitmap takes the decor
        // view's laid-out size.
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        // This is a relative path, resolved against the working directory, and outputStream fails
        // if target does not exist.
        val file = File("target/screenshot.png")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: ${file.absolutePath}")
    }

    /**
     * For each node this takes its Text values, then its EditableText when that is not empty, then
     * its children in turn.
     */
    private fun texts(node: SemanticsNode): List<String> =
        (node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
            listOfNotNull(node.config.getOrNull(SemanticsProperties.EditableText)?.text?.takeIf { it.isNotEmpty() })) +
            node.children.flatMap { texts(it) }
}
