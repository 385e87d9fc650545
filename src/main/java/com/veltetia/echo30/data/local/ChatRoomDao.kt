/*
 * Room access to chat_rooms, keyed by roomId. markExpired keeps the row and only sets a flag that
 * getActiveRooms filters out. That flow lists pinned rooms first and then the most recent
 * lastActivityTime; for example, a pinned room active yesterday sorts above an unpinned room
 * active now. The UPDATE methods change nothing for an unknown roomId.
 */
package com.veltetia.echo30.data.local

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Dao
interface ChatRoomDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertOrUpdateRoom(room: ChatRoomEntity)

    @Query("SELECT * FROM chat_rooms WHERE isExpired = 0 ORDER BY isPinned DESC, lastActivityTime DESC")
    fun getActiveRooms(): Flow<List<ChatRoomEntity>>

    @Query("UPDATE chat_rooms SET isExpired = 1 WHERE roomId = :roomId")
    suspend fun markExpired(roomId: String)

    @Query("UPDATE chat_rooms SET isPinned = :isPinned WHERE roomId = :roomId")
    suspend fun updatePinStatus(roomId: String, isPinned: Boolean)

    @Query("UPDATE chat_rooms SET lastActivityTime = :timestamp WHERE roomId = :roomId")
    suspend fun updateActivityTime(roomId: String, timestamp: Long)

    @Query("DELETE FROM chat_rooms WHERE roomId = :roomId")
    suspend fun deleteRoom(roomId: String)

    @Query("SELECT * FROM chat_rooms WHERE roomId = :roomId")
    suspend fun getRoomById(roomId: String): ChatRoomEntity?
}
