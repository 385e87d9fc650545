package com.veltetia.echo30.data.local

import androidx.room.Entity
import androidx.room.PrimaryKey

// 数据库表（聊天消息）
@Entity(tableName = "chat_messages")
data class ChatMessageEntity(
    @PrimaryKey(autoGenerate = true)
    val id: Long = 0,
    val roomId: String,        // 房间/会话ID
    val senderId: String,      // 发送者ID
    val senderName: String,    // 发送者昵称
    val senderAvatar: String,  // 发送者头像
    val messageType: String,   // 消息类型
    val content: String,       // 消息内容
    val mediaUrl: String? = null, // 媒体文件URL（可选）
    val voiceDuration: Int? = null, // 语音时长
    val timestamp: Long = System.currentTimeMillis(),
    val isSelf: Boolean = false // 是否是自己发送的
)
