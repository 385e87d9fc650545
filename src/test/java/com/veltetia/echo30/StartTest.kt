package com.veltetia.echo30

import android.app.NotificationManager
import org.junit.Assert.assertNotNull
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h914dp-xhdpi")
class StartTest : EchoAppTest() {
    companion object {
        @BeforeClass @JvmStatic
        fun server() { startServer() }
    }

    @Test
    fun splashLeadsToAuthAndCreatesChannel() {
        launch("欢迎回来")
        val nm = app.getSystemService(NotificationManager::class.java)!!
        assertNotNull(nm.notificationChannels.firstOrNull())
    }
}
