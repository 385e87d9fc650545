/*
 * Runs the app against a server URL on which no one listens, so every account exists only in the
 * local database. An account registered that way must survive logout and a restart, must be
 * refused with a wrong password, and must block a second registration of the same username. The
 * URL is set in @BeforeClass, so it is in place before any test in the class launches the app.
 */
package com.veltetia.echo30

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performTextReplacement
import com.veltetia.echo30.data.local.EchoDatabase
import java.net.InetAddress
import java.net.ServerSocket
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The server is unreachable: accounts live in the app's own database only. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h914dp-xhdpi")
class OfflineTest : EchoAppTest() {
    companion object {
        @BeforeClass @JvmStatic
        fun noServer() {
            // A loopback port that was free a moment ago: every call is refused at once
            val port = ServerSocket(0, 1, InetAddress.getByName("127.0.0.1")).use { it.localPort }
            // This is the same property the other test classes read back after startServer; here
            // it names the port that was just closed.
            System.setProperty("echo30.server.url", "http://127.0.0.1:$port/")
        }
    }

    @Test
    fun offlineAccountLogsInAgainAfterRestart() {
        launch("欢迎回来")
        register("olga", password = "pw", nickname = "奥尔加")
        waitForToast("注册成功")
        waitFor("进入房间")
        // The stored password is not the typed text. The !! fails the test if registration wrote
        // no row for olga.
        assertNotEquals("pw", runBlocking { EchoDatabase.getDatabase(app).userDao().getUserByUsername("olga") }!!.password)
        logout()
        restart("欢迎回来")

        // After the failed login the form stays up. Only the first editable node matching 密码 is
        // refilled below, so the username typed here is reused.
        login("olga", "bad")
        waitForToast("用户名或密码错误")
        assertTrue(gone("进入房间"))
        compose.onAllNodes(hasSetTextAction() and hasText("密码")).onFirst().performTextReplacement("pw")
        click("登录")
        waitForToast("欢迎回来，奥尔加")
        waitFor("进入房间")

        // The name is now taken on this device
        logout()
        register("olga", password = "other")
        waitForToast("该用户名已被注册")
        assertTrue(gone("进入房间"))
    }
}
