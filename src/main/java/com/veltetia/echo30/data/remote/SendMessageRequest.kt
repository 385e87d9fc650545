/*
 * Serializable payload for one message and its optional media.
 */
package com.veltetia.echo30.data.remote

import kotlinx.serialization.Serializable

/**
 * Only content is required; type defaults to TEXT.
 */
@Serializable
data class SendMessageRequest(
    val type: String = "TEXT",
    val content: String,
    val mediaUrl: String? = null,
    val voiceDuration: Int? = null,
    val isBurnAfterReading: Boolean = false
)
