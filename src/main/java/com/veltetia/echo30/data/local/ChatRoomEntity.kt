/*
 * Defines one chat_rooms row keyed by roomId; both timestamps default to the current epoch
 * milliseconds when an instance is built.
 */
package com.veltetia.echo30.data.local

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "chat_rooms")
data class ChatRoomEntity(
    @PrimaryKey
    val roomId: String,

    /** 进入房间密钥 */
    val passphrase: String,

    val createdAt: Long = System.currentTimeMillis(),
    val lastActivityTime: Long = System.currentTimeMillis(),

    val memberCount: Int = 1,

    /** 是否已被标记为过期/销毁 */
    val isExpired: Boolean = false,

    val isPinned: Boolean = false
)
