/*
 * Serializable credentials payload, where nickname and avatar default to empty strings when
 * omitted.
 */
package com.veltetia.echo30.data.remote

import kotlinx.serialization.Serializable

@Serializable
data class AuthRequest(
    val username: String,
    val password: String,
    val nickname: String = "",
    val avatar: String = ""
)
