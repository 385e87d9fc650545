package com.veltetia.echo30.data.local

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import javax.`annotation`.processing.Generated
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

@Suppress("UNCHECKED_CAST", "LOCAL_VARIABLE_EXPLICIT_TYPE", "LOCAL_VARIABLE_NAME",
    "PrivatePropertyName")
@Generated(value = ["androidx.room.RoomProcessor"])
public class FriendDao_Impl(
  __db: RoomDatabase,
) : FriendDao {
  private val __db: RoomDatabase

  private val __insertAdapterOfFriendEntity: EntityInsertAdapter<FriendEntity>
  init {
    this.__db = __db
    this.__insertAdapterOfFriendEntity = object : EntityInsertAdapter<FriendEntity>() {
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `friends` (`friendId`,`nickname`,`avatar`,`bio`,`isOnline`,`unreadCount`,`lastMsgTime`,`lastMsgText`) VALUES (?,?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: FriendEntity) {
        statement.bindText(1, entity.friendId)
        statement.bindText(2, entity.nickname)
        statement.bindText(3, entity.avatar)
        statement.bindText(4, entity.bio)
        val _tmp: Int = if (entity.isOnline) 1 else 0
        statement.bindLong(5, _tmp.toLong())
        statement.bindLong(6, entity.unreadCount.toLong())
        statement.bindLong(7, entity.lastMsgTime)
        statement.bindText(8, entity.lastMsgText)
      }
    }
  }

  public override suspend fun insertOrUpdateFriend(friend: FriendEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfFriendEntity.insert(_connection, friend)
  }

  public override fun getAllFriends(): Flow<List<FriendEntity>> {
    val _sql: String = "SELECT * FROM friends ORDER BY lastMsgTime DESC"
    return createFlow(__db, false, arrayOf("friends")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfFriendId: Int = getColumnIndexOrThrow(_stmt, "friendId")
        val _columnIndexOfNickname: Int = getColumnIndexOrThrow(_stmt, "nickname")
        val _columnIndexOfAvatar: Int = getColumnIndexOrThrow(_stmt, "avatar")
        val _columnIndexOfBio: Int = getColumnIndexOrThrow(_stmt, "bio")
        val _columnIndexOfIsOnline: Int = getColumnIndexOrThrow(_stmt, "isOnline")
        val _columnIndexOfUnreadCount: Int = getColumnIndexOrThrow(_stmt, "unreadCount")
        val _columnIndexOfLastMsgTime: Int = getColumnIndexOrThrow(_stmt, "lastMsgTime")
        val _columnIndexOfLastMsgText: Int = getColumnIndexOrThrow(_stmt, "lastMsgText")
        val _result: MutableList<FriendEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: FriendEntity
          val _tmpFriendId: String
          _tmpFriendId = _stmt.getText(_columnIndexOfFriendId)
          val _tmpNickname: String
          _tmpNickname = _stmt.getText(_columnIndexOfNickname)
          val _tmpAvatar: String
          _tmpAvatar = _stmt.getText(_columnIndexOfAvatar)
          val _tmpBio: String
          _tmpBio = _stmt.getText(_columnIndexOfBio)
          val _tmpIsOnline: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsOnline).toInt()
          _tmpIsOnline = _tmp != 0
          val _tmpUnreadCount: Int
          _tmpUnreadCount = _stmt.getLong(_columnIndexOfUnreadCount).toInt()
          val _tmpLastMsgTime: Long
          _tmpLastMsgTime = _stmt.getLong(_columnIndexOfLastMsgTime)
          val _tmpLastMsgText: String
          _tmpLastMsgText = _stmt.getText(_columnIndexOfLastMsgText)
          _item = FriendEntity(_tmpFriendId,_tmpNickname,_tmpAvatar,_tmpBio,_tmpIsOnline,_tmpUnreadCount,_tmpLastMsgTime,_tmpLastMsgText)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun getFriendById(friendId: String): FriendEntity? {
    val _sql: String = "SELECT * FROM friends WHERE friendId = ? LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, friendId)
        val _columnIndexOfFriendId: Int = getColumnIndexOrThrow(_stmt, "friendId")
        val _columnIndexOfNickname: Int = getColumnIndexOrThrow(_stmt, "nickname")
        val _columnIndexOfAvatar: Int = getColumnIndexOrThrow(_stmt, "avatar")
        val _columnIndexOfBio: Int = getColumnIndexOrThrow(_stmt, "bio")
        val _columnIndexOfIsOnline: Int = getColumnIndexOrThrow(_stmt, "isOnline")
        val _columnIndexOfUnreadCount: Int = getColumnIndexOrThrow(_stmt, "unreadCount")
        val _columnIndexOfLastMsgTime: Int = getColumnIndexOrThrow(_stmt, "lastMsgTime")
        val _columnIndexOfLastMsgText: Int = getColumnIndexOrThrow(_stmt, "lastMsgText")
        val _result: FriendEntity?
        if (_stmt.step()) {
          val _tmpFriendId: String
          _tmpFriendId = _stmt.getText(_columnIndexOfFriendId)
          val _tmpNickname: String
          _tmpNickname = _stmt.getText(_columnIndexOfNickname)
          val _tmpAvatar: String
          _tmpAvatar = _stmt.getText(_columnIndexOfAvatar)
          val _tmpBio: String
          _tmpBio = _stmt.getText(_columnIndexOfBio)
          val _tmpIsOnline: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsOnline).toInt()
          _tmpIsOnline = _tmp != 0
          val _tmpUnreadCount: Int
          _tmpUnreadCount = _stmt.getLong(_columnIndexOfUnreadCount).toInt()
          val _tmpLastMsgTime: Long
          _tmpLastMsgTime = _stmt.getLong(_columnIndexOfLastMsgTime)
          val _tmpLastMsgText: String
          _tmpLastMsgText = _stmt.getText(_columnIndexOfLastMsgText)
          _result = FriendEntity(_tmpFriendId,_tmpNickname,_tmpAvatar,_tmpBio,_tmpIsOnline,_tmpUnreadCount,_tmpLastMsgTime,_tmpLastMsgText)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun updateLastMessage(
    friendId: String,
    text: String,
    time: Long,
  ): Unit {
    val _sql: String = "UPDATE friends SET lastMsgText = ?, lastMsgTime = ?, unreadCount = unreadCount + 1 WHERE friendId = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, text)
        _argIndex = 2
        _stmt.bindLong(_argIndex, time)
        _argIndex = 3
        _stmt.bindText(_argIndex, friendId)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
