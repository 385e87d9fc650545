/*
 * Room access to chat_messages, grouped by roomId. A message inserted with id 0 always gets a new
 * row, so REPLACE only takes effect when an existing id is passed. Catching duplicates is left to
 * a lookup by room, sender, content and exact timestamp, which a caller can run before inserting.
 */
package com.veltetia.echo30.data.local

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Dao
interface ChatMessageDao {
    // 插入单条消息
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertMessage(message: ChatMessageEntity)

    // 查询指定房间的所有消息
    @Query("SELECT * FROM chat_messages WHERE roomId = :roomId ORDER BY timestamp ASC")
    fun getMessagesForRoom(roomId: String): Flow<List<ChatMessageEntity>>

    // 删除指定房间的所有消息
    @Query("DELETE FROM chat_messages WHERE roomId = :roomId")
    suspend fun clearRoomMessages(roomId: String)
    // 根据唯一特征查询消息，用于避免重复（发送者+内容+时间戳）
    @Query("SELECT * FROM chat_messages WHERE roomId = :roomId AND senderId = :senderId AND content = :content AND timestamp = :timestamp LIMIT 1")
    suspend fun getMessageByUniqueKey(
        roomId: String,
        senderId: String,
        content: String,
        timestamp: Long
    ): ChatMessageEntity?
}
