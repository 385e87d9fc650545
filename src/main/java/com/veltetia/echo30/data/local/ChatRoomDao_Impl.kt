/*
 * Implements ChatRoomDao over the chat_rooms table by preparing SQL statements on connections that
 * Room lends to each call. Writes run through performSuspending as non-read-only transactions, and
 * getRoomById uses a read-only connection without one. getActiveRooms returns a Flow from
 * createFlow that runs its query again after writes invalidate chat_rooms. Booleans are stored as
 * 1/0 and memberCount as a long, and both are converted back on read. Every prepared statement is
 * closed in a finally block.
 */
package com.veltetia.echo30.data.local

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

@Suppress("ConvertSecondaryConstructorToPrimary", "UNCHECKED_CAST", "LocalVariableName")
public class ChatRoomDao_Impl(
  db: RoomDatabase,
) : ChatRoomDao {
  /**
   * Shared by every method; statements are never prepared on it directly, only on the connection
   * that performSuspending or createFlow passes into each block.
   */
  private val __db: RoomDatabase = db

  /**
   * The placeholder order in createQuery must match the bind indices 1 to 7, or values land in the
   * wrong columns.
   */
  private val insertAdapterOfChatRoomEntity: EntityInsertAdapter<ChatRoomEntity> = object :
      EntityInsertAdapter<ChatRoomEntity>() {
    // OR REPLACE removes any existing row with the same roomId and writes the new one, so every
    // column is overwritten; a pinned room saved with isPinned false becomes unpinned.
    protected override fun createQuery(): String =
        "INSERT OR REPLACE INTO `chat_rooms` (`roomId`,`passphrase`,`createdAt`,`lastActivityTime`,`memberCount`,`isExpired`,`isPinned`) VALUES (?,?,?,?,?,?,?)"

    protected override fun bind(statement: SQLiteStatement, entity: ChatRoomEntity) {
      statement.bindText(1, entity.roomId)
      statement.bindText(2, entity.passphrase)
      statement.bindLong(3, entity.createdAt)
      statement.bindLong(4, entity.lastActivityTime)
      statement.bindLong(5, entity.memberCount.toLong())
      // SQLite has no boolean type, so true is stored as 1 and false as 0; the readers turn any
      // nonzero value back into true.
      val _tmp: Long = if (entity.isExpired) 1L else 0L
      statement.bindLong(6, _tmp)
      val _tmp_1: Long = if (entity.isPinned) 1L else 0L
      statement.bindLong(7, _tmp_1)
    }
  }

  /**
   * The adapter prepares the insert, binds the entity and steps it inside one write transaction.
   */
  public override suspend fun insertOrUpdateRoom(room: ChatRoomEntity): Unit = performSuspending(__db, false, true) { _connection ->
    insertAdapterOfChatRoomEntity.insert(_connection, room)
  }

  public override fun getActiveRooms(): Flow<List<ChatRoomEntity>> {
    // Pinned rooms come first, then rooms by most recent activity; a pinned room idle for a day
    // still sorts above an unpinned room active a minute ago.
    val _sql: String = "SELECT * FROM chat_rooms WHERE isExpired = 0 ORDER BY isPinned DESC, lastActivityTime DESC"
    // The table list names what to observe: after any write to chat_rooms, including the updates
    // below, the block runs again and the Flow emits a fresh list.
    return createFlow(__db, false, arrayOf("chat_rooms")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Indexes are looked up by name once per query; a missing column throws instead of
        // returning wrong data.
        val _columnIndexOfRoomId: Int = getColumnIndexOrThrow(_stmt, "roomId")
        val _columnIndexOfPassphrase: Int = getColumnIndexOrThrow(_stmt, "passphrase")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfLastActivityTime: Int = getColumnIndexOrThrow(_stmt, "lastActivityTime")
        val _columnIndexOfMemberCount: Int = getColumnIndexOrThrow(_stmt, "memberCount")
        val _columnIndexOfIsExpired: Int = getColumnIndexOrThrow(_stmt, "isExpired")
        val _columnIndexOfIsPinned: Int = getColumnIndexOrThrow(_stmt, "isPinned")
        val _result: MutableList<ChatRoomEntity> = mutableListOf()
        // Each true step is one row; with no active rooms the loop never runs and an empty list is
        // emitted.
        while (_stmt.step()) {
          val _item: ChatRoomEntity
          val _tmpRoomId: String
          _tmpRoomId = _stmt.getText(_columnIndexOfRoomId)
          val _tmpPassphrase: String
          _tmpPassphrase = _stmt.getText(_columnIndexOfPassphrase)
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpLastActivityTime: Long
          _tmpLastActivityTime = _stmt.getLong(_columnIndexOfLastActivityTime)
          val _tmpMemberCount: Int
          // The column is read as a long and narrowed to Int, matching how insert widened it.
          _tmpMemberCount = _stmt.getLong(_columnIndexOfMemberCount).toInt()
          val _tmpIsExpired: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsExpired).toInt()
          _tmpIsExpired = _tmp != 0
          val _tmpIsPinned: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfIsPinned).toInt()
          _tmpIsPinned = _tmp_1 != 0
          _item = ChatRoomEntity(_tmpRoomId,_tmpPassphrase,_tmpCreatedAt,_tmpLastActivityTime,_tmpMemberCount,_tmpIsExpired,_tmpIsPinned)
          _result.add(_item)
        }
        _result
      } finally {
        // Closing in finally releases the statement even when reading a row throws.
        _stmt.close()
      }
    }
  }

  public override suspend fun getRoomById(roomId: String): ChatRoomEntity? {
    val _sql: String = "SELECT * FROM chat_rooms WHERE roomId = ? LIMIT 1"
    // Read-only and outside a transaction, since this only selects.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, roomId)
        val _columnIndexOfRoomId: Int = getColumnIndexOrThrow(_stmt, "roomId")
        val _columnIndexOfPassphrase: Int = getColumnIndexOrThrow(_stmt, "passphrase")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfLastActivityTime: Int = getColumnIndexOrThrow(_stmt, "lastActivityTime")
        val _columnIndexOfMemberCount: Int = getColumnIndexOrThrow(_stmt, "memberCount")
        val _columnIndexOfIsExpired: Int = getColumnIndexOrThrow(_stmt, "isExpired")
        val _columnIndexOfIsPinned: Int = getColumnIndexOrThrow(_stmt, "isPinned")
        val _result: ChatRoomEntity?
        if (_stmt.step()) {
          val _tmpRoomId: String
          _tmpRoomId = _stmt.getText(_columnIndexOfRoomId)
          val _tmpPassphrase: String
          _tmpPassphrase = _stmt.getText(_columnIndexOfPassphrase)
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpLastActivityTime: Long
          _tmpLastActivityTime = _stmt.getLong(_columnIndexOfLastActivityTime)
          val _tmpMemberCount: Int
          _tmpMemberCount = _stmt.getLong(_columnIndexOfMemberCount).toInt()
          val _tmpIsExpired: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsExpired).toInt()
          _tmpIsExpired = _tmp != 0
          val _tmpIsPinned: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfIsPinned).toInt()
          _tmpIsPinned = _tmp_1 != 0
          _result = ChatRoomEntity(_tmpRoomId,_tmpPassphrase,_tmpCreatedAt,_tmpLastActivityTime,_tmpMemberCount,_tmpIsExpired,_tmpIsPinned)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun updateActivityTime(roomId: String, timestamp: Long): Unit {
    val _sql: String = "UPDATE chat_rooms SET lastActivityTime = ? WHERE roomId = ?"
    // Writable transaction, so createFlow observers of chat_rooms see the new time.
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, timestamp)
        _argIndex = 2
        _stmt.bindText(_argIndex, roomId)
        // A roomId that matches no row updates nothing and raises no error.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun updatePinStatus(roomId: String, isPinned: Boolean): Unit {
    val _sql: String = "UPDATE chat_rooms SET isPinned = ? WHERE roomId = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        val _tmp: Long = if (isPinned) 1L else 0L
        _stmt.bindLong(_argIndex, _tmp)
        _argIndex = 2
        _stmt.bindText(_argIndex, roomId)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun markExpired(roomId: String): Unit {
    // The row is kept and only flagged, so getActiveRooms drops it while getRoomById still returns
    // it.
    val _sql: String = "UPDATE chat_rooms SET isExpired = 1 WHERE roomId = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, roomId)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun deleteRoom(roomId: String): Unit {
    // Removes the row outright, unlike markExpired.
    val _sql: String = "DELETE FROM chat_rooms WHERE roomId = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, roomId)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public companion object {
    /**
     * Empty because every column maps directly to text, integer or boolean.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
