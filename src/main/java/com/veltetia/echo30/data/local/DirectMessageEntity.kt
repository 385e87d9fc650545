/*
 * Defines one direct_messages row; id 0 lets Room assign a new key on insert, so each message adds
 * a row.
 */
package com.veltetia.echo30.data.local

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "direct_messages")
data class DirectMessageEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val friendId: String,    // 聊天对象 ID
    val senderId: String,    // 发送者
    val content: String,
    val type: String = "TEXT",
    val timestamp: Long = System.currentTimeMillis(),
    val isSelf: Boolean = false
)
