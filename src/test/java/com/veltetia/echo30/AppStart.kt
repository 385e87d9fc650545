package com.veltetia.echo30

import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import android.view.PixelCopy
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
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
        scenario!!.onActivity { activity ->
            val view = activity.window.decorView
            val shot = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
            PixelCopy.request(activity.window, shot, { result ->
                check(result == PixelCopy.SUCCESS) { "PixelCopy failed: $result" }
                val file = File("target/screenshots/start.png").apply { parentFile!!.mkdirs() }
                file.outputStream().use { shot.compress(Bitmap.CompressFormat.PNG, 100, it) }
                println("== Screenshot: ${file.absolutePath}")
            }, Handler(Looper.getMainLooper()))
            shadowOf(Looper.getMainLooper()).idle()
        }
        server.shutdown()
    }
}
