/*
 * Defines the Room row for a locally stored user, with exactly one row per username.
 */
package com.veltetia.echo30.data.local

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Avatar and bio fall back to fixed defaults when omitted.
 */
@Entity(tableName = "users")
data class UserEntity(
    @PrimaryKey val username: String,
    val password: String,
    val nickname: String,
    val avatar: String = "https://images.unsplash.com/photo-1535713875002-d1d0cf377fde?w=150",
    val bio: String = "知隅同频探索者"
)
