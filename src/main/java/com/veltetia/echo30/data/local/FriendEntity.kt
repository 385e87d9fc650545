/*
 * One row of the friends table, keyed by friendId; omitted fields default to online, zero unread,
 * and a timestamp taken when the object is built.
 */
package com.veltetia.echo30.data.local

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "friends")
data class FriendEntity(
    @PrimaryKey val friendId: String,
    val nickname: String,
    val avatar: String,
    val bio: String = "在同频时刻相遇",
    val isOnline: Boolean = true,
    val unreadCount: Int = 0,
    val lastMsgTime: Long = System.currentTimeMillis(),
    val lastMsgText: String = "幸会！我们是同频暗号认识的"
)
