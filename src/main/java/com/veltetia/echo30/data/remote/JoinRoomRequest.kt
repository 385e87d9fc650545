package com.veltetia.echo30.data.remote

import kotlinx.serialization.Serializable

/**
 * Sent as the joinRoom JSON body.
 */
@Serializable
data class JoinRoomRequest(
    val passphrase: String
)
