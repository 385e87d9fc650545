package com.veltetia.echo30

import android.app.Application
import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import android.view.PixelCopy
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.veltetia.echo30.data.local.EchoDatabase
import com.veltetia.echo30.data.remote.AuthTokenHolder
import com.veltetia.echo30.stubs.EchoBackendStub
import java.time.Duration
import androidx.lifecycle.ViewModelProvider
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/**
 * Starts the app as Android does (the manifest's launcher intent) against the replacement server
 * in stubs/, which the app finds through its echo30.server.url setting. Each test class runs in a
 * JVM of its own (surefire reuseForks=false), so the setting is read once per class.
 */
abstract class EchoAppTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    val app: Application get() = ApplicationProvider.getApplicationContext()
    var scenario: ActivityScenario<MainActivity>? = null

    /** Starts MainActivity through the launcher intent and waits past the splash for [expect]. */
    fun launch(expect: String) {
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        scenario = ActivityScenario.launch(intent)
        waitFor(expect)
    }

    /** A restart of the app's process: activity, database instance, token and view models go. */
    fun restart(expect: String) {
        scenario?.close()
        freshInstall()
        launch(expect)
    }

    /**
     * Each test starts as a fresh install (Robolectric gives it new files). The view-model factory
     * is a process-wide singleton that keeps the previous test's Application unless dropped.
     */
    @Before
    fun freshInstall() {
        EchoDatabase::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }.set(null, null)
        AuthTokenHolder.token = null
        ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("_instance")
            .apply { isAccessible = true }.set(null, null)
    }

    @After
    fun closeApp() {
        scenario?.close()
    }

    /** The window as drawn; the test class runs under @GraphicsMode(NATIVE). */
    fun screenshot(): Bitmap {
        lateinit var shot: Bitmap
        scenario!!.onActivity { activity ->
            val view = activity.window.decorView
            shot = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
            PixelCopy.request(activity.window, shot, { result ->
                check(result == PixelCopy.SUCCESS) { "PixelCopy failed: $result" }
            }, Handler(Looper.getMainLooper()))
            shadowOf(Looper.getMainLooper()).idle()
        }
        return shot
    }

    fun idle(millis: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    fun waitFor(text: String, timeout: Long = 15_000) = compose.waitUntil(timeout) {
        idle()
        compose.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty()
    }

    fun waitGone(text: String) = compose.waitUntil(15_000) { idle(); gone(text) }

    fun waitForToast(text: String) = compose.waitUntil(15_000) {
        idle()
        ShadowToast.getTextOfLatestToast()?.contains(text) == true
    }

    fun gone(text: String) = compose.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isEmpty()

    fun click(text: String) = compose.onAllNodesWithText(text).onFirst().performClick()

    fun clickIcon(description: String) = compose.onAllNodesWithContentDescription(description).onFirst().performClick()

    fun type(label: String, text: String) =
        compose.onAllNodes(hasSetTextAction() and hasText(label)).onFirst().performTextInput(text)

    fun register(username: String, password: String = "pw", nickname: String = username) {
        click("没有账号？去注册")
        type("用户名", username)
        type("密码", password)
        type("昵称", nickname)
        click("注册")
    }

    /** 更多 tab → 退出登录 (scrolled into view) → back on the auth screen. */
    fun logout() {
        click("更多")
        waitFor("退出登录")
        compose.onAllNodesWithText("退出登录").onFirst().performScrollTo().performClick()
        waitForToast("已退出登录")
        waitFor("欢迎回来")
    }

    fun login(username: String, password: String) {
        type("用户名", username)
        type("密码", password)
        click("登录")
    }

    companion object {
        /** Points the app at a fresh replacement server on loopback; called before the app starts. */
        fun startServer(): EchoBackendStub = EchoBackendStub().also {
            System.setProperty("echo30.server.url", it.start())
        }
    }
}
