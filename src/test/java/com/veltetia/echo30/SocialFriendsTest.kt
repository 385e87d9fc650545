package com.veltetia.echo30

import androidx.compose.ui.semantics.SemanticsInfo
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.hasAnyChild
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextReplacement
import com.veltetia.echo30.data.local.EchoDatabase
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

// Friends, direct chat and achievements, with a second account registered through the app.
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h914dp-xhdpi")
class SocialFriendsTest : EchoAppTest() {
    companion object {
        @BeforeClass @JvmStatic
        fun server() { startServer() }
    }

    // The texts in a node and below it, in order
    private fun SemanticsNode.texts(): List<String> =
        listOfNotNull(config.getOrNull(SemanticsProperties.Text)?.joinToString("") { it.text }) + children.flatMap { it.texts() }

    // Registers <tag>bob (小波), logs out and registers <tag>alice (爱丽丝); ends on HOME
    private fun twoUsers(tag: String) {
        launch("欢迎回来")
        register("${tag}bob", nickname = "小波")
        waitFor("进入房间")
        logout()
        register("${tag}alice", nickname = "爱丽丝")
        waitFor("进入房间")
    }

    // Texts drawn in a bottom-bar tab, badge first. The bar clears its icons' semantics, so they are
    // read from the layout nodes under the tab.
    private fun tabTexts(tab: String): List<String> {
        fun texts(node: SemanticsInfo): List<String> = node.getModifierInfo().map { it.modifier }
            .filter { it.javaClass.simpleName == "TextStringSimpleElement" }
            .map { e -> e.javaClass.getDeclaredField("text").apply { isAccessible = true }.get(e) as String } +
            node.childrenInfo.flatMap { texts(it) }
        return texts(compose.onNode(hasText(tab) and hasClickAction()).fetchSemanticsNode().layoutInfo as SemanticsInfo)
    }

    private fun addBob(tag: String) {
        click("好友")
        waitFor("我的好友")
        type("按用户名搜索", tag)
        waitFor("@${tag}bob")
        click("添加")
        waitForToast("已添加好友")
        waitFor("好友列表 (1)")
    }

    @Test
    fun searchAndAddFriendShowsInListAndBadge() {
        twoUsers("j16")
        click("好友")
        waitFor("我的好友")
        assertEquals(listOf("好友"), tabTexts("好友")) // no badge at zero
        type("按用户名搜索", "j16")
        waitFor("@j16bob")
        assertTrue(gone("@j16alice")) // one's own account is not offered
        compose.onNode(hasSetTextAction() and hasText("按用户名搜索")).performTextClearance()
        waitGone("@j16bob")

        type("按用户名搜索", "j16b")
        waitFor("@j16bob")
        click("添加")
        waitForToast("已添加好友")
        waitFor("好友列表 (1)")
        waitFor("我们已经是好友啦")
        assertTrue(gone("@j16bob")) // the search is cleared
        compose.onNode(hasText("小波") and hasText("😀")).assertExists()
        assertEquals(listOf("1", "好友"), tabTexts("好友"))
    }

    @Test
    fun directMessageShowsStaysAndBecomesLastMessage() {
        twoUsers("j17")
        addBob("j17")
        click("小波")
        waitFor("说点什么…")
        clickIcon("发送") // blank: refused
        type("说点什么…", "周末一起看海吗")
        clickIcon("发送")
        waitFor("周末一起看海吗")
        clickIcon("返回")
        waitGone("说点什么…")
        waitFor("周末一起看海吗")
        assertTrue(gone("我们已经是好友啦"))
        assertEquals(1, runBlocking { EchoDatabase.getDatabase(app).friendDao().getFriendById("j17bob") }!!.unreadCount)

        click("小波")
        waitFor("说点什么…")
        waitFor("周末一起看海吗")
        // One own message: each carries the sender's nickname
        assertEquals(1, compose.onAllNodesWithText("爱丽丝").fetchSemanticsNodes().size)
    }

    // Texts of the profile card: avatar, nickname, bio, then each count before its label
    private fun card() = compose.onNode(hasAnyChild(hasText("今日暗号"))).fetchSemanticsNode().texts()

    private fun unlocked() = compose.onAllNodes(hasAnyChild(hasText("已解锁"))).fetchSemanticsNodes().map { it.texts()[1] }

    private fun joinAndLeave(phrase: String) {
        compose.onNode(hasSetTextAction() and hasText("输入暗号")).performTextReplacement(phrase)
        click("进入房间")
        waitFor("人在线")
        clickIcon("返回")
        waitGone("人在线")
    }

    @Test
    fun achievementsFollowActivityAndProfileEditPersists() {
        twoUsers("j18")
        click("成就")
        waitFor("勋章墙")
        assertEquals(listOf("😀", "爱丽丝", "", "0", "今日暗号", "0", "累计匹配", "0", "好友"), card())
        assertEquals(emptyList<String>(), unlocked())

        click("首页")
        waitFor("进入房间")
        listOf("暗号一", "暗号二", "暗号三").forEach { joinAndLeave(it) }
        addBob("j18")
        click("成就")
        waitFor("勋章墙")
        assertEquals(listOf("3", "今日暗号", "3", "累计匹配", "1", "好友"), card().drop(3))
        assertEquals(listOf("初识暗号", "初次同频", "同频常客", "第一位好友"), unlocked())

        // The avatar field stays blank and keeps its old value
        type("昵称", "月亮")
        type("个性签名", "爱看海")
        compose.onNodeWithText("保存资料").performScrollTo().performClick()
        waitForToast("个人资料已更新")
        assertEquals(listOf("😀", "月亮", "爱看海"), card().take(3))

        restart("进入房间")
        click("成就")
        waitFor("勋章墙")
        assertEquals(listOf("😀", "月亮", "爱看海"), card().take(3))
    }
}
