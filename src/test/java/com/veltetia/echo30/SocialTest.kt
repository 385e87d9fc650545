package com.veltetia.echo30

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.test.click
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.performTouchInput
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

// Hot phrases: the heat ranking by region and the side circles on the main tabs.
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h914dp-xhdpi")
class SocialTest : EchoAppTest() {
    companion object {
        @BeforeClass @JvmStatic
        fun server() { startServer() }
    }

    // The upper half of HOME's orange split button
    private fun openHeatRank() {
        compose.onNodeWithTag("orange_split_button").performTouchInput { click(Offset(centerX, height * 0.25f)) }
        waitFor("暗号热度榜")
    }

    @Test
    fun splitButtonOpensHeatRankByRegionWhereJoiningRaisesHeat() {
        launch("欢迎回来")
        register("rank_alice")
        waitFor("进入房间")
        openHeatRank()
        waitFor("今晚月色真美")
        assertTrue(gone("周五晚上一起吃火锅"))

        click("同城")
        waitFor("周五晚上一起吃火锅")
        assertTrue(gone("今晚月色真美"))
        // Numbered by heat, highest first
        compose.onNode(hasText("1") and hasText("周五晚上一起吃火锅")).assertExists()
        compose.onNode(hasText("3") and hasText("有人一起组队打王者吗")).assertExists()
        click("上海")
        waitFor("下班去喝一杯精酿")
        assertTrue(gone("周五晚上一起吃火锅"))
        click("北京")
        waitFor("🔥 3100")
        assertTrue(gone("下班去喝一杯精酿"))

        // The row's category: its phrase is also on a side circle, which only fills HOME's field
        click("技术交流")
        waitFor("人在线")
        clickIcon("返回")
        waitGone("人在线")
        openHeatRank()
        waitFor("🔥 3101")
        assertTrue(gone("🔥 3100"))

        // The split button's lower half opens more features; a press dragged off it opens nothing
        clickIcon("返回")
        waitGone("暗号热度榜")
        compose.onNodeWithTag("orange_split_button").performTouchInput {
            down(Offset(centerX, height * 0.75f)); moveTo(Offset(centerX, height * 1.5f)); up()
        }
        idle(500)
        assertTrue(gone("退出登录"))
        compose.onNodeWithTag("orange_split_button").performTouchInput { click(Offset(centerX, height * 0.75f)) }
        waitFor("退出登录")
    }

    @Test
    fun sideCircleOnFriendsTabFillsPassphraseOnHome() {
        launch("欢迎回来")
        register("side_alice")
        waitFor("进入房间")
        click("好友")
        waitFor("我的好友")
        waitFor("暗号：42")
        click("暗号：42")
        waitGone("我的好友")
        compose.onNode(hasSetTextAction() and hasText("输入暗号") and hasText("暗号：42")).assertExists()
    }
}
