/*
 * Drives passphrase rooms end to end against the stub server, with several flows in turn. Joining
 * covers typed, random and hot phrases and a limit of three rooms. The HOME room list covers
 * pinning, deletion and the tab badge, and a room covers sending text. Leaving a room is compared
 * with self-destruct, and live messages come from a second WebSocket client. Assertions mix what
 * the screen shows with rows read from the local database through db. The helpers assume HOME is
 * showing: row scrolls the list before it matches, and until polls with idle() for up to 15
 * seconds.
 */
package com.veltetia.echo30

import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasAnyDescendant
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeUp
import com.veltetia.echo30.data.local.EchoDatabase
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.WebSocketListener
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h914dp-xhdpi")
class RoomTest : EchoAppTest() {
    companion object {
        lateinit var serverUrl: String

        @BeforeClass @JvmStatic
        fun server() { startServer(); serverUrl = System.getProperty("echo30.server.url") }
    }

    /**
     * This is a getter, so every use calls getDatabase(app) again.
     */
    private val db get() = EchoDatabase.getDatabase(app)

    private fun start(user: String) {
        launch("欢迎回来")
        register(user)
        waitFor("进入房间")
    }

    /**
     * On HOME the first editable node is the passphrase field; inside a room it is the message
     * box.
     */
    private fun input(text: String) = compose.onAllNodes(hasSetTextAction()).onFirst().performTextReplacement(text)

    private fun enter(passphrase: String) {
        input(passphrase)
        click("进入房间")
        waitFor("人在线")
    }

    private fun back() {
        clickIcon("返回")
        waitFor("进入房间")
    }

    private fun until(condition: () -> Boolean) = compose.waitUntil(15_000) { idle(); condition() }

    /**
     * A substring match on the empty string hits every node that has a Text property. The unmerged
     * tree keeps each text separate, and the texts are flattened to plain strings.
     */
    private fun texts() = compose.onAllNodes(hasText("", substring = true), useUnmergedTree = true)
        .fetchSemanticsNodes().flatMap { n -> n.config.getOrElse(SemanticsProperties.Text) { emptyList() }.map { it.text } }

    private fun rooms() = runBlocking { db.chatRoomDao().getActiveRooms().first() }

    private fun messages(roomId: String) = runBlocking { db.chatMessageDao().getMessagesForRoom(roomId).first() }

    // A room row on HOME; the list is scrolled to its end, where the rooms are
    private fun row(name: String): SemanticsNodeInteraction {
        // onNode requires exactly one scrollable list that supports scroll-to-index. swipeUp
        // brings its end, where the room rows are, into view.
        compose.onNode(hasScrollToIndexAction()).performTouchInput { swipeUp() }
        // Excluding editable nodes keeps a passphrase typed in the field, with the same text, from
        // matching the row.
        return compose.onNode(hasText(name) and hasClickAction() and !hasSetTextAction())
    }

    /**
     * Sorting by the top edge of each row gives on-screen order from top to bottom. Each row()
     * call swipes again first.
     */
    private fun rowOrder(vararg names: String) = names.sortedBy { row(it).fetchSemanticsNode().boundsInRoot.top }

    private fun clickInRow(name: String, description: String) {
        row(name)
        // The icon is found by its description and by having an ancestor with the room name, so
        // the same icon in another row does not match.
        compose.onNode(hasContentDescription(description) and hasAnyAncestor(hasText(name))).performClick()
    }

    // The badge sits in the icon of the HOME tab, whose semantics the bar clears: look unmerged
    private fun badgeShows(count: Int) = compose.onAllNodes(
        hasText("$count") and hasAnyAncestor(hasClickAction() and hasAnyDescendant(hasText("首页"))),
        useUnmergedTree = true
    ).fetchSemanticsNodes().isNotEmpty()

    @Test
    fun joinByTypedRandomAndHotPhraseUpToThreeRooms() {
        start("amy")
        enter("一起看流星")
        back()

        click("随机暗号")
        val random = compose.onAllNodes(hasSetTextAction()).onFirst().fetchSemanticsNode()
            .config[SemanticsProperties.EditableText].text
        assertTrue(random.isNotBlank())
        click("进入房间")
        waitFor("人在线")
        assertTrue(texts().contains(random))
        back()

        // A hot phrase joined from the heat rank raises its score by one
        click("热度排行")
        // The phrase starts at 5430, so after one join from the rank it should read 5431.
        waitFor("🔥 5430")
        click("好想看一场海边日落")
        waitFor("人在线")
        back()
        click("热度排行")
        waitFor("🔥 5431")
        // The stored heatScore must agree with the 5431 label.
        assertEquals(5431, runBlocking { db.hotPhraseDao().getHotPhrases().first() }.first { it.phrase == "好想看一场海边日落" }.heatScore)
        clickIcon("返回")
        waitFor("进入房间")

        // A fourth room is refused; re-entering a joined room is still allowed
        input("第四个暗号")
        click("进入房间")
        // The refused join leaves the room screen closed. The stored rooms are still exactly the
        // three joined, keyed by passphrase as roomId.
        waitForToast("最多只能同时匹配 3 个暗号房间")
        assertTrue(gone("人在线"))
        assertEquals(setOf("一起看流星", random, "好想看一场海边日落"), rooms().map { it.roomId }.toSet())
        row("一起看流星").performClick()
        waitFor("人在线")
    }

    @Test
    fun roomListPinsFirstDeletesAndCountsInBadge() {
        start("ben")
        enter("甲房间"); back()
        enter("乙房间"); back()
        enter("丙房间"); back()
        // Three joins give a badge of 3.
        until { badgeShows(3) }
        // The list runs newest first: 丙房间, joined last, is at the top.
        assertEquals(listOf("丙房间", "乙房间", "甲房间"), rowOrder("甲房间", "乙房间", "丙房间"))

        clickInRow("甲房间", "置顶")
        waitForToast("已置顶 暗号房间『甲房间』")
        until { rowOrder("甲房间", "乙房间", "丙房间").first() == "甲房间" }
        // The pinned room moves above the others, which keep their newest-first order.
        assertEquals(listOf("甲房间", "丙房间", "乙房间"), rowOrder("甲房间", "乙房间", "丙房间"))

        clickInRow("甲房间", "取消置顶")
        waitForToast("取消置顶 暗号房间『甲房间』")
        // After unpinning, 甲房间 drops back and the newest room, 丙房间, is first again.
        until { rowOrder("甲房间", "乙房间", "丙房间").first() == "丙房间" }

        clickInRow("乙房间", "删除房间")
        waitForToast("已删除暗号房间『乙房间』")
        until { gone("乙房间") && badgeShows(2) }
        // The DAO returns active rooms in the same order the screen shows them.
        assertEquals(listOf("丙房间", "甲房间"), rooms().map { it.roomId })
    }

    @Test
    fun pinnedRoomStaysPinnedAfterReentering() {
        start("cat")
        enter("老房间"); back()
        enter("新房间"); back()
        clickInRow("老房间", "置顶")
        // The pinned room is expected first in the DAO's list.
        until { rooms().first().isPinned }
        row("老房间").performClick()
        waitFor("人在线")
        back()
        // Joining the room again through its row must not reset isPinned.
        assertTrue(rooms().first { it.roomId == "老房间" }.isPinned)
        assertEquals(listOf("老房间", "新房间"), rowOrder("老房间", "新房间"))
    }

    @Test
    fun chatSendsTextShowsCountdownAndOnlineCount() {
        start("dan")
        enter("深夜食堂")
        waitFor("1 人在线")
        // The countdown reads 30:00 or 29:00 to 29:59, that is within the first minute of a
        // 30-minute timer.
        assertTrue(texts().any { Regex("30:00|29:[0-5]\\d").matches(it) })

        // Spaces only. single() further down proves this produced no message.
        input("   ")
        clickIcon("发送")
        idle(300)
        input("有人吗")
        clickIcon("发送")
        waitFor("有人吗")
        // A configuration change keeps the user in the room
        scenario!!.recreate()
        waitFor("1 人在线")
        waitFor("有人吗")
        val sent = messages("深夜食堂").single()
        assertEquals("TEXT", sent.messageType)
        assertTrue(sent.isSelf)
    }

    @Test
    fun leaveKeepsRoomAndSelfDestructDeletesIt() {
        start("eve")
        enter("临时暗号")
        input("留个言")
        clickIcon("发送")
        waitFor("留个言")
        back()
        // Going back leaves the room's row and its one message in place.
        row("临时暗号").assertExists()
        assertEquals(1, messages("临时暗号").size)

        enter("临时暗号")
        clickIcon("立即销毁")
        waitForToast("已手动销毁并关闭房间『临时暗号』")
        waitFor("暂无活跃房间")
        // Self-destruct removes both the room row and all of its messages.
        assertNull(runBlocking { db.chatRoomDao().getRoomById("临时暗号") })
        assertTrue(messages("临时暗号").isEmpty())
    }

    @Test
    fun roomHistoryAndLiveMessagesFromSecondClientShowAndItsSenderCanBeAdded() {
        start("fay")
        // replaceFirst turns http into ws. The stub uses the userId query value, bob, as the
        // senderId of every chat sent on this socket.
        val ws = OkHttpClient().newWebSocket(
            Request.Builder().url(serverUrl.replaceFirst("http", "ws") + "ws?userId=bob").build(),
            object : WebSocketListener() {}
        )
        fun chat(text: String) = ws.send(
            """{"type":"chat","roomId":"同频夜聊","content":"$text","senderName":"鲍勃","senderAvatar":"🐻","messageType":"TEXT"}"""
        )
        // join adds this socket to the stub room's socket set. The stub pushes each chat to the
        // room's other sockets, never back to its sender.
        ws.send("""{"type":"join","roomId":"同频夜聊"}""")
        chat("先到一步")
        val history = Request.Builder().url(serverUrl + "api/rooms/messages/同频夜聊").build()
        // The REST history is polled until the first message is stored, so the app receives it as
        // history when it joins rather than live.
        until { OkHttpClient().newCall(history).execute().use { it.body!!.string().contains("先到一步") } }

        // Joining fetches the room's history, then new messages arrive live
        enter("同频夜聊")
        waitFor("先到一步")
        chat("晚上好呀")
        waitFor("晚上好呀")
        ws.close(1000, null)
        // last() relies on the DAO's ordering putting the newest message at the end.
        val got = messages("同频夜聊").last()
        assertEquals("bob", got.senderId)
        assertTrue(!got.isSelf)

        // The other sender's avatar adds them as a friend
        clickIcon("鲍勃")
        waitForToast("已添加好友")
        assertEquals("鲍勃", runBlocking { db.friendDao().getFriendById("bob") }?.nickname)
    }
}
