/*
 * JSON body for adding a friend, which names the target only by username.
 */
package com.veltetia.echo30.data.remote

import kotlinx.serialization.Serializable

@Serializable
data class AddFriendRequest(
    val friendUsername: String
)
