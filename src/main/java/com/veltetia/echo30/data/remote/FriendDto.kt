package com.veltetia.echo30.data.remote

import kotlinx.serialization.Serializable

/**
 * 云端朋友状态数据
 */
@Serializable
data class FriendDto(
    val friendId: String = "",
    val nickname: String = "",
    val avatar: String = "",
    val bio: String = "",
    val isOnline: Boolean = false
)
