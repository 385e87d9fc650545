package com.veltetia.echo30

import android.graphics.Bitmap
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The start command (README): runs the replacement server from stubs/ on loopback, points the app
 * at it, launches MainActivity through the manifest's launcher intent under Robolectric (the
 * Android host here), then prints the texts on screen once the splash is over and writes
 * target/screenshots/start.png. Not part of the test run.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h914dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart : EchoAppTest() {
    @Test
    fun start() {
        val server = startServer()
        launch("欢迎回来")
        val texts = compose.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsProperties.Text))
            .fetchSemanticsNodes().flatMap { it.config[SemanticsProperties.Text] }.map { it.text }
        println("== On screen after the splash:\n" + texts.joinToString("\n"))
        val file = File("target/screenshots/start.png").apply { parentFile!!.mkdirs() }
        file.outputStream().use { screenshot().compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("== Screenshot: ${file.absolutePath}")
        server.shutdown()
    }
}
