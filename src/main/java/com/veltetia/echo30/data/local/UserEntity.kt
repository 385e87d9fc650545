package com.veltetia.echo30.data.local

/**
 * Avatar and bio fall back to these defaults when a caller omits them.
 */
data class UserEntity(
    val username: String,
    val password: String,
    val nickname: String,
    val avatar: String = "https://images.unsplash.com/photo-1535713875002-d1d0cf377fde?w=150",
    val bio: String = "知隅同频探索者"
)
