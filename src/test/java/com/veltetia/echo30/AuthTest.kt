package com.veltetia.echo30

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

    @Test
    fun registerLeadsHomeAndRestartKeepsSession() {
        launch("欢迎回来")
        register("alice", nickname = "爱丽丝")
        waitForToast("注册成功")
        waitFor("进入房间")
        restart("进入房间")
    }
}
