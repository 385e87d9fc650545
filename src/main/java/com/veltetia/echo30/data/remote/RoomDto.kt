/*
 * Holds a room's passphrase, timestamps and member count as a serializable record.
 */
package com.veltetia.echo30.data.remote

import kotlinx.serialization.Serializable

/**
 * Input without isExpired, vibeTag or resonanceScore still decodes, using the defaults below.
 */
@Serializable
data class RoomDto(
    val roomId: String,
    val passphrase: String,
    val createdAt: Long,
    val lastActivityTime: Long,
    val memberCount: Int,
    val isExpired: Boolean = false,
    val vibeTag: String = "🌌 赛博沉思",
    val resonanceScore: Int = 85
)
