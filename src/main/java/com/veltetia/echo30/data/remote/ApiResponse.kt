/*
 * Common envelope for server replies, where data may be absent and message defaults to empty.
 */
package com.veltetia.echo30.data.remote

import kotlinx.serialization.Serializable

@Serializable
data class ApiResponse<T>(
    val success: Boolean,
    val data: T? = null,
    val message: String = ""
)
