/*
 * Launches the app from its launcher intent, with native graphics so screenshots carry real
 * pixels. It checks that the splash's leaf-coloured pixels are centred horizontally, then waits
 * for the login screen. Finally it checks that at least one notification channel exists.
 */
package com.veltetia.echo30

import android.app.NotificationManager
import androidx.test.core.app.ActivityScenario
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h914dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartTest : EchoAppTest() {
    companion object {
        @BeforeClass @JvmStatic
        fun server() { startServer() }
    }

    @Test
    fun splashLeadsToAuthAndCreatesChannel() {
        scenario = ActivityScenario.launch(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
        idle(1000)
        // The splash's clover: its four leaves sit around the logo's centre, the screen's middle
        val shot = screenshot()
        val pixels = IntArray(shot.width * shot.height).also { shot.getPixels(it, 0, shot.width, 0, 0, shot.width, shot.height) }
        // Only pixels exactly equal to this colour count. If none match, min() throws and the test
        // fails.
        val leafColumns = pixels.indices.filter { pixels[it] == 0xFF0E9F6E.toInt() }.map { it % shot.width }
        // The midpoint of the leftmost and rightmost matching columns must lie within 3 px of half
        // the screen width.
        assertEquals(shot.width / 2f, (leafColumns.min() + leafColumns.max()) / 2f, 3f)
        waitFor("欢迎回来")
        val nm = app.getSystemService(NotificationManager::class.java)!!
        assertNotNull(nm.notificationChannels.firstOrNull())
    }
}
