package com.veltetia.echo30.utils

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build

object NotificationHelper {
    private const val CHANNEL_ID = "echo_messages"

    // 创建消息通知渠道（Android 8.0 及以上需要）；重复创建同一 id 不会有副作用
    fun createNotificationChannel(context: Context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(
                CHANNEL_ID,
                "同频消息",
                NotificationManager.IMPORTANCE_DEFAULT
            ).apply {
                description = "房间与私信的新消息提醒"
            }
            val manager = context.getSystemService(NotificationManager::class.java)
            manager?.createNotificationChannel(channel)
        }
    }
}
