/*
 * Implements ChatMessageDao on Room's connection-based API using positional SQLite statements. An
 * insert adapter, built once in init, binds an entity's eleven fields in column order. The two
 * queries read rows back column by column, turning SQL NULL into null and the stored integer into
 * isSelf. getMessagesForRoom returns a Flow that runs its query again whenever Room sees
 * chat_messages change, so writes through insertMessage or clearRoomMessages reach its collectors.
 * Each query or delete closes its statement in a finally block, even when a bind or a column
 * lookup throws.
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

/**
 * Keeps no statement between calls. Every method prepares its SQL on the connection handed to its
 * block and closes it before returning.
 */
@Suppress("UNCHECKED_CAST", "DEPRECATION")
public class ChatMessageDao_Impl(
  __db: RoomDatabase,
) : ChatMessageDao {
  private val __db: RoomDatabase

  /**
   * Created once and shared by every insertMessage call.
   */
  private val __insertAdapterOfChatMessageEntity: EntityInsertAdapter<ChatMessageEntity>
  init {
    this.__db = __db
    this.__insertAdapterOfChatMessageEntity = object : EntityInsertAdapter<ChatMessageEntity>() {
      // nullif(?, 0) turns an id of 0 into NULL, so SQLite assigns a new rowid. For example, id 0
      // inserts a new row, while id 42 replaces the existing row 42.
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `chat_messages` (`id`,`roomId`,`senderId`,`senderName`,`senderAvatar`,`messageType`,`content`,`mediaUrl`,`voiceDuration`,`timestamp`,`isSelf`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?)"

      // The indices 1 to 11 must follow the column list in the SQL above. Most columns are text,
      // so swapping two of them would store the wrong values without any error.
      protected override fun bind(statement: SQLiteStatement, entity: ChatMessageEntity) {
        statement.bindLong(1, entity.id)
        statement.bindText(2, entity.roomId)
        statement.bindText(3, entity.senderId)
        statement.bindText(4, entity.senderName)
        statement.bindText(5, entity.senderAvatar)
        statement.bindText(6, entity.messageType)
        statement.bindText(7, entity.content)
        val _tmpMediaUrl: String? = entity.mediaUrl
        if (_tmpMediaUrl == null) {
          statement.bindNull(8)
        } else {
          statement.bindText(8, _tmpMediaUrl)
        }
        // A nullable Int is stored as NULL, or else widened to Long for bindLong.
        val _tmpVoiceDuration: Int? = entity.voiceDuration
        if (_tmpVoiceDuration == null) {
          statement.bindNull(9)
        } else {
          statement.bindLong(9, _tmpVoiceDuration.toLong())
        }
        statement.bindLong(10, entity.timestamp)
        // The Boolean is stored as 1 or 0, and the readers below turn any non-zero value back into
        // true.
        val _tmp: Int = if (entity.isSelf) 1 else 0
        statement.bindLong(11, _tmp.toLong())
      }
    }
  }

  /**
   * Runs as a writable operation inside a transaction.
   */
  public override suspend fun insertMessage(message: ChatMessageEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfChatMessageEntity.insert(_connection, message)
  }

  public override fun getMessagesForRoom(roomId: String): Flow<List<ChatMessageEntity>> {
    val _sql: String = "SELECT * FROM chat_messages WHERE roomId = ? ORDER BY timestamp ASC"
    // Room's invalidation is per table, not per roomId, so a write to any room's messages re-runs
    // this query for every open room flow. The list it emits may then be unchanged.
    return createFlow(__db, false, arrayOf("chat_messages")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, roomId)
        // Column indices are looked up by name each time the query runs. The lookup throws if the
        // result has no column of that name, and the statement is still closed.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfRoomId: Int = getColumnIndexOrThrow(_stmt, "roomId")
        val _columnIndexOfSenderId: Int = getColumnIndexOrThrow(_stmt, "senderId")
        val _columnIndexOfSenderName: Int = getColumnIndexOrThrow(_stmt, "senderName")
        val _columnIndexOfSenderAvatar: Int = getColumnIndexOrThrow(_stmt, "senderAvatar")
        val _columnIndexOfMessageType: Int = getColumnIndexOrThrow(_stmt, "messageType")
        val _columnIndexOfContent: Int = getColumnIndexOrThrow(_stmt, "content")
        val _columnIndexOfMediaUrl: Int = getColumnIndexOrThrow(_stmt, "mediaUrl")
        val _columnIndexOfVoiceDuration: Int = getColumnIndexOrThrow(_stmt, "voiceDuration")
        val _columnIndexOfTimestamp: Int = getColumnIndexOrThrow(_stmt, "timestamp")
        val _columnIndexOfIsSelf: Int = getColumnIndexOrThrow(_stmt, "isSelf")
        val _result: MutableList<ChatMessageEntity> = mutableListOf()
        // Each step moves to the next row. A room with no messages yields an empty list, not null.
        while (_stmt.step()) {
          val _item: ChatMessageEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpRoomId: String
          _tmpRoomId = _stmt.getText(_columnIndexOfRoomId)
          val _tmpSenderId: String
          _tmpSenderId = _stmt.getText(_columnIndexOfSenderId)
          val _tmpSenderName: String
          _tmpSenderName = _stmt.getText(_columnIndexOfSenderName)
          val _tmpSenderAvatar: String
          _tmpSenderAvatar = _stmt.getText(_columnIndexOfSenderAvatar)
          val _tmpMessageType: String
          _tmpMessageType = _stmt.getText(_columnIndexOfMessageType)
          val _tmpContent: String
          _tmpContent = _stmt.getText(_columnIndexOfContent)
          val _tmpMediaUrl: String?
          if (_stmt.isNull(_columnIndexOfMediaUrl)) {
            _tmpMediaUrl = null
          } else {
            _tmpMediaUrl = _stmt.getText(_columnIndexOfMediaUrl)
          }
          val _tmpVoiceDuration: Int?
          if (_stmt.isNull(_columnIndexOfVoiceDuration)) {
            _tmpVoiceDuration = null
          } else {
            _tmpVoiceDuration = _stmt.getLong(_columnIndexOfVoiceDuration).toInt()
          }
          val _tmpTimestamp: Long
          _tmpTimestamp = _stmt.getLong(_columnIndexOfTimestamp)
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsSelf).toInt()
          val _tmpIsSelf: Boolean
          // For example, a stored 1 reads as true and a stored 0 as false.
          _tmpIsSelf = _tmp != 0
          // The arguments are positional and must keep ChatMessageEntity's constructor order.
          _item = ChatMessageEntity(_tmpId,_tmpRoomId,_tmpSenderId,_tmpSenderName,_tmpSenderAvatar,_tmpMessageType,_tmpContent,_tmpMediaUrl,_tmpVoiceDuration,_tmpTimestamp,_tmpIsSelf)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun getMessageByUniqueKey(
    roomId: String,
    senderId: String,
    content: String,
    timestamp: Long,
  ): ChatMessageEntity? {
    val _sql: String =
        "SELECT * FROM chat_messages WHERE roomId = ? AND senderId = ? AND content = ? AND timestamp = ? LIMIT 1"
    // Runs read-only and outside a transaction.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // The binds follow the order of the placeholders: roomId, senderId, content, timestamp.
        // Matching is exact, so the same text with a timestamp 1 ms apart is not found.
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, roomId)
        _argIndex = 2
        _stmt.bindText(_argIndex, senderId)
        _argIndex = 3
        _stmt.bindText(_argIndex, content)
        _argIndex = 4
        _stmt.bindLong(_argIndex, timestamp)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfRoomId: Int = getColumnIndexOrThrow(_stmt, "roomId")
        val _columnIndexOfSenderId: Int = getColumnIndexOrThrow(_stmt, "senderId")
        val _columnIndexOfSenderName: Int = getColumnIndexOrThrow(_stmt, "senderName")
        val _columnIndexOfSenderAvatar: Int = getColumnIndexOrThrow(_stmt, "senderAvatar")
        val _columnIndexOfMessageType: Int = getColumnIndexOrThrow(_stmt, "messageType")
        val _columnIndexOfContent: Int = getColumnIndexOrThrow(_stmt, "content")
        val _columnIndexOfMediaUrl: Int = getColumnIndexOrThrow(_stmt, "mediaUrl")
        val _columnIndexOfVoiceDuration: Int = getColumnIndexOrThrow(_stmt, "voiceDuration")
        val _columnIndexOfTimestamp: Int = getColumnIndexOrThrow(_stmt, "timestamp")
        val _columnIndexOfIsSelf: Int = getColumnIndexOrThrow(_stmt, "isSelf")
        val _result: ChatMessageEntity?
        if (_stmt.step()) {
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpRoomId: String
          _tmpRoomId = _stmt.getText(_columnIndexOfRoomId)
          val _tmpSenderId: String
          _tmpSenderId = _stmt.getText(_columnIndexOfSenderId)
          val _tmpSenderName: String
          _tmpSenderName = _stmt.getText(_columnIndexOfSenderName)
          val _tmpSenderAvatar: String
          _tmpSenderAvatar = _stmt.getText(_columnIndexOfSenderAvatar)
          val _tmpMessageType: String
          _tmpMessageType = _stmt.getText(_columnIndexOfMessageType)
          val _tmpContent: String
          _tmpContent = _stmt.getText(_columnIndexOfContent)
          val _tmpMediaUrl: String?
          if (_stmt.isNull(_columnIndexOfMediaUrl)) {
            _tmpMediaUrl = null
          } else {
            _tmpMediaUrl = _stmt.getText(_columnIndexOfMediaUrl)
          }
          val _tmpVoiceDuration: Int?
          if (_stmt.isNull(_columnIndexOfVoiceDuration)) {
            _tmpVoiceDuration = null
          } else {
            _tmpVoiceDuration = _stmt.getLong(_columnIndexOfVoiceDuration).toInt()
          }
          val _tmpTimestamp: Long
          _tmpTimestamp = _stmt.getLong(_columnIndexOfTimestamp)
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsSelf).toInt()
          val _tmpIsSelf: Boolean
          _tmpIsSelf = _tmp != 0
          _result = ChatMessageEntity(_tmpId,_tmpRoomId,_tmpSenderId,_tmpSenderName,_tmpSenderAvatar,_tmpMessageType,_tmpContent,_tmpMediaUrl,_tmpVoiceDuration,_tmpTimestamp,_tmpIsSelf)
        } else {
          // No matching row gives null.
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun clearRoomMessages(roomId: String): Unit {
    val _sql: String = "DELETE FROM chat_messages WHERE roomId = ?"
    // Runs as a writable transaction. Deleting a room with no rows completes normally, having
    // removed nothing.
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
     * Returns no type converters, because every column of the entity is a String, a number or a
     * Boolean.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
