/*
 * Room access to the friends table: a live list, a lookup by id, an upsert and a last-message
 * update.
 */
package com.veltetia.echo30.data.local

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Dao
interface FriendDao {
    /**
     * The list is re-emitted after each write to friends, newest conversation first.
     */
    @Query("SELECT * FROM friends ORDER BY lastMsgTime DESC")
    fun getAllFriends(): Flow<List<FriendEntity>>

    @Query("SELECT * FROM friends WHERE friendId = :friendId LIMIT 1")
    suspend fun getFriendById(friendId: String): FriendEntity?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertOrUpdateFriend(friend: FriendEntity)

    /**
     * Adds one to unreadCount on every call. A friendId with no row changes nothing and inserts
     * nothing.
     */
    @Query("UPDATE friends SET lastMsgText = :text, lastMsgTime = :time, unreadCount = unreadCount + 1 WHERE friendId = :friendId")
    suspend fun updateLastMessage(friendId: String, text: String, time: Long)
}
