/*
 * Holds one websocket message for kotlinx serialization; only type is required, and each other
 * field decodes to null when missing.
 */
package com.veltetia.echo30.data.remote

import kotlinx.serialization.Serializable

@Serializable
data class WsMessage(
    val type: String,
    val roomId: String? = null,
    val content: String? = null,
    val senderName: String? = null,
    val senderAvatar: String? = null,
    val messageType: String? = null,
    val mediaUrl: String? = null,
    val voiceDuration: Int? = null,
    val vibeTag: String? = null,
)
