package com.veltetia.echo30

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import com.veltetia.echo30.data.local.EchoDatabase
import com.veltetia.echo30.data.remote.AuthTokenHolder
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h914dp-xhdpi")
class AuthTest : EchoAppTest() {
    companion object {
        @BeforeClass @JvmStatic
        fun server() { startServer() }
    }

    // The stub keeps its accounts for the whole class, so every test uses names of its own.
    /** Uninstall and reinstall: the database and the saved session go, the server keeps its accounts. */
    private fun reinstall() {
        closeApp()
        EchoDatabase.getDatabase(app).close()
        app.deleteDatabase("echo30_database")
        app.getSharedPreferences("veltetia_session", 0).edit().clear().commit()
        restart("欢迎回来")
    }

    private fun count(text: String) = compose.onAllNodesWithText(text).fetchSemanticsNodes().size

    private fun waitUntil(condition: () -> Boolean) = compose.waitUntil(15_000) { idle(); condition() }

    // The more-features screen scrolls, so its controls are scrolled into view first.
    private fun scrollClick(text: String) =
        compose.onAllNodesWithText(text).onFirst().performScrollTo().performClick()

    private fun scrollType(label: String, text: String) =
        compose.onAllNodes(hasSetTextAction() and hasText(label)).onFirst().performScrollTo().performTextInput(text)

    @Test
    fun registerWithAvatarLeadsHome() {
        launch("欢迎回来")
        click("没有账号？去注册")
        type("用户名", "alice")
        type("密码", "pw")
        type("昵称", "爱丽丝")
        click("🐼")
        click("注册")
        waitForToast("注册成功")
        waitFor("进入房间")
        assertNotEquals("pw", runBlocking { EchoDatabase.getDatabase(app).userDao().getUserByUsername("alice") }!!.password)
        click("更多")
        waitFor("爱丽丝")
        assertEquals(1, count("🐼"))
    }

    @Test
    fun registerRefusesBlankFieldsAndTakenNames() {
        launch("欢迎回来")
        click("没有账号？去注册")
        click("注册")
        waitForToast("请输入用户名和密码")
        type("用户名", "carol")
        type("密码", "pw")
        click("注册")
        waitFor("进入房间")
        logout()
        // Taken on the server, unknown to this fresh install: refused all the same
        reinstall()
        register("carol", password = "other")
        waitForToast("该用户名已被注册")
        assertTrue(gone("进入房间"))
    }

    @Test
    fun loginChecksPasswordWithServerOnFreshInstall() {
        launch("欢迎回来")
        click("没有账号？去注册")
        type("用户名", "dave")
        type("密码", "pw")
        type("昵称", "大卫")
        click("🦊")
        click("注册")
        waitFor("进入房间")
        reinstall()
        login("dave", "bad")
        waitForToast("用户名或密码错误")
        assertTrue(gone("进入房间"))
        waitFor("欢迎回来")
        compose.onAllNodes(hasSetTextAction() and hasText("密码")).onFirst().performTextReplacement("pw")
        click("登录")
        waitForToast("欢迎回来，大卫")
        waitFor("进入房间")
        click("更多")
        waitFor("大卫")
        assertEquals(1, count("🦊"))
    }

    @Test
    fun restartRestoresSessionAndSyncsFriends() {
        launch("欢迎回来")
        register("erin", nickname = "伊琳")
        waitFor("进入房间")
        logout()
        register("frank", nickname = "弗兰克")
        waitFor("进入房间")
        click("好友")
        type("按用户名搜索", "erin")
        waitFor("@erin")
        click("添加")
        waitForToast("已添加好友")
        waitFor("好友列表 (1)")
        // Only the server still knows the friend
        closeApp()
        EchoDatabase.getDatabase(app).openHelper.writableDatabase.execSQL("DELETE FROM friends")
        restart("进入房间")
        click("好友")
        waitFor("好友列表 (1)")
        waitFor("伊琳")
        click("更多")
        waitFor("弗兰克")
    }

    @Test
    fun logoutReturnsToAuthAndStaysLoggedOut() {
        launch("欢迎回来")
        register("gina")
        waitFor("进入房间")
        logout()
        assertNull(AuthTokenHolder.token)
        restart("欢迎回来")
        assertTrue(gone("进入房间"))
    }

    @Test
    fun moreFeaturesEditsProfileAndSwitchesAccounts() {
        launch("欢迎回来")
        register("hana", nickname = "花")
        waitFor("进入房间")
        click("更多")
        waitFor("花")
        scrollType("昵称", "小花")
        scrollType("个性签名", "你好呀")
        scrollClick("更新资料")
        waitForToast("个人资料已更新")
        // The typed field plus the profile card
        waitUntil { count("小花") == 2 && count("你好呀") == 2 }

        scrollType("注册用户名", "ivan")
        scrollType("注册密码", "pw2")
        scrollType("注册昵称", "伊万")
        scrollClick("注册新账号")
        waitForToast("注册成功")
        waitUntil { count("伊万") == 2 && count("小花") == 1 }

        scrollType("登录用户名", "hana")
        scrollType("登录密码", "pw")
        scrollClick("登录其他账号")
        waitForToast("欢迎回来，小花")
        waitUntil { count("小花") == 2 && count("伊万") == 1 }

        restart("进入房间")
        click("更多")
        waitFor("小花")
        waitFor("你好呀")
    }
}
