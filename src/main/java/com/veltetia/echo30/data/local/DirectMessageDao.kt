/*
 * Declares Room access to direct_messages: a replacing insert, and an observable list of one
 * friend's messages.
 */
package com.veltetia.echo30.data.local

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Dao
interface DirectMessageDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertDirectMessage(message: DirectMessageEntity)

    /**
     * Oldest first; rows with equal timestamps have no guaranteed relative order.
     */
    @Query("SELECT * FROM direct_messages WHERE (friendId = :friendId) ORDER BY timestamp ASC")
    fun getDirectMessages(friendId: String): Flow<List<DirectMessageEntity>>
}
