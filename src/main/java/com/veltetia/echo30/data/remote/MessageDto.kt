package com.veltetia.echo30.data.remote

import kotlinx.serialization.Serializable

/**
 * One room message, as returned in history and pushed as new_message data.
 */
@Serializable
data class MessageDto(
    val roomId: String,
    val senderId: String,
    val senderName: String,
    val senderAvatar: String,
    val messageType: String,
    val content: String,
    val mediaUrl: String? = null,
    val voiceDuration: Int? = null,
    val timestamp: Long
)
