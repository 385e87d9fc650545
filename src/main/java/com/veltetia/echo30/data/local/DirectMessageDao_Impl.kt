package com.veltetia.echo30.data.local

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

@Suppress("UNCHECKED_CAST", "LocalVariableName")
public class DirectMessageDao_Impl(
  __db: RoomDatabase,
) : DirectMessageDao {
  private val __db: RoomDatabase

  private val __insertAdapterOfDirectMessageEntity: EntityInsertAdapter<DirectMessageEntity>
  init {
    this.__db = __db
    this.__insertAdapterOfDirectMessageEntity = object : EntityInsertAdapter<DirectMessageEntity>() {
      // nullif turns id 0 into NULL, so SQLite assigns a fresh rowid.
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `direct_messages` (`id`,`friendId`,`senderId`,`content`,`type`,`timestamp`,`isSelf`) VALUES (nullif(?, 0),?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: DirectMessageEntity) {
        statement.bindLong(1, entity.id)
        statement.bindText(2, entity.friendId)
        statement.bindText(3, entity.senderId)
        statement.bindText(4, entity.content)
        statement.bindText(5, entity.type)
        statement.bindLong(6, entity.timestamp)
        val _tmp: Int = if (entity.isSelf) 1 else 0
        statement.bindLong(7, _tmp.toLong())
      }
    }
  }

  public override suspend fun insertDirectMessage(message: DirectMessageEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfDirectMessageEntity.insert(_connection, message)
  }

  public override fun getDirectMessages(friendId: String): Flow<List<DirectMessageEntity>> {
    val _sql: String = "SELECT * FROM direct_messages WHERE (friendId = ?) ORDER BY timestamp ASC"
    return createFlow(__db, false, arrayOf("direct_messages")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, friendId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfFriendId: Int = getColumnIndexOrThrow(_stmt, "friendId")
        val _columnIndexOfSenderId: Int = getColumnIndexOrThrow(_stmt, "senderId")
        val _columnIndexOfContent: Int = getColumnIndexOrThrow(_stmt, "content")
        val _columnIndexOfType: Int = getColumnIndexOrThrow(_stmt, "type")
        val _columnIndexOfTimestamp: Int = getColumnIndexOrThrow(_stmt, "timestamp")
        val _columnIndexOfIsSelf: Int = getColumnIndexOrThrow(_stmt, "isSelf")
        val _result: MutableList<DirectMessageEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: DirectMessageEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpFriendId: String
          _tmpFriendId = _stmt.getText(_columnIndexOfFriendId)
          val _tmpSenderId: String
          _tmpSenderId = _stmt.getText(_columnIndexOfSenderId)
          val _tmpContent: String
          _tmpContent = _stmt.getText(_columnIndexOfContent)
          val _tmpType: String
          _tmpType = _stmt.getText(_columnIndexOfType)
          val _tmpTimestamp: Long
          _tmpTimestamp = _stmt.getLong(_columnIndexOfTimestamp)
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsSelf).toInt()
          val _tmpIsSelf: Boolean
          _tmpIsSelf = _tmp != 0
          _item = DirectMessageEntity(_tmpId,_tmpFriendId,_tmpSenderId,_tmpContent,_tmpType,_tmpTimestamp,_tmpIsSelf)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
