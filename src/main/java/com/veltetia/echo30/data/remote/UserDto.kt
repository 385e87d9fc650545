package com.veltetia.echo30.data.remote

import kotlinx.serialization.Serializable

/**
 * Every field defaults to empty; search results carry no token.
 */
@Serializable
data class UserDto(
    val id: String = "",
    val username: String = "",
    val nickname: String = "",
    val avatar: String = "",
    val bio: String = "",
    val token: String = ""
)
