package com.veltetia.echo30.data.local

import androidx.room.InvalidationTracker
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.TableInfo
import androidx.room.util.TableInfo.Companion.read
import androidx.room.util.dropFtsSyncTriggers
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL
import javax.`annotation`.processing.Generated
import kotlin.reflect.KClass

@Generated(value = ["androidx.room.RoomProcessor"])
@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
class EchoDatabase_Impl : EchoDatabase() {
  private val _userDao: Lazy<UserDao> = lazy {
    UserDao_Impl(this)
  }

  private val _chatRoomDao: Lazy<ChatRoomDao> = lazy {
    ChatRoomDao_Impl(this)
  }

  private val _chatMessageDao: Lazy<ChatMessageDao> = lazy {
    ChatMessageDao_Impl(this)
  }

  private val _friendDao: Lazy<FriendDao> = lazy {
    FriendDao_Impl(this)
  }

  private val _directMessageDao: Lazy<DirectMessageDao> = lazy {
    DirectMessageDao_Impl(this)
  }

  private val _hotPhraseDao: Lazy<HotPhraseDao> = lazy {
    HotPhraseDao_Impl(this)
  }

  protected override fun createOpenDelegate(): RoomOpenDelegate {
    val _openDelegate: RoomOpenDelegate = object : RoomOpenDelegate(3, "edc221283a1550253480e79f176f7991", "dedcbc255893d53b672f224e165b767c") {
      public override fun createAllTables(connection: SQLiteConnection) {
        connection.execSQL("CREATE TABLE IF NOT EXISTS `users` (`username` TEXT NOT NULL, `password` TEXT NOT NULL, `nickname` TEXT NOT NULL, `avatar` TEXT NOT NULL, `bio` TEXT NOT NULL, PRIMARY KEY(`username`))")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `chat_rooms` (`roomId` TEXT NOT NULL, `passphrase` TEXT NOT NULL, `createdAt` INTEGER NOT NULL, `lastActivityTime` INTEGER NOT NULL, `memberCount` INTEGER NOT NULL, `isExpired` INTEGER NOT NULL, `isPinned` INTEGER NOT NULL, PRIMARY KEY(`roomId`))")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `chat_messages` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `roomId` TEXT NOT NULL, `senderId` TEXT NOT NULL, `senderName` TEXT NOT NULL, `senderAvatar` TEXT NOT NULL, `messageType` TEXT NOT NULL, `content` TEXT NOT NULL, `mediaUrl` TEXT, `voiceDuration` INTEGER, `timestamp` INTEGER NOT NULL, `isSelf` INTEGER NOT NULL)")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `friends` (`friendId` TEXT NOT NULL, `nickname` TEXT NOT NULL, `avatar` TEXT NOT NULL, `bio` TEXT NOT NULL, `isOnline` INTEGER NOT NULL, `unreadCount` INTEGER NOT NULL, `lastMsgTime` INTEGER NOT NULL, `lastMsgText` TEXT NOT NULL, PRIMARY KEY(`friendId`))")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `direct_messages` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `friendId` TEXT NOT NULL, `senderId` TEXT NOT NULL, `content` TEXT NOT NULL, `type` TEXT NOT NULL, `timestamp` INTEGER NOT NULL, `isSelf` INTEGER NOT NULL)")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `hot_phrases` (`id` INTEGER NOT NULL, `phrase` TEXT NOT NULL, `heatScore` INTEGER NOT NULL, `category` TEXT NOT NULL, `region` TEXT NOT NULL, `rank` INTEGER NOT NULL, PRIMARY KEY(`id`))")
        connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'edc221283a1550253480e79f176f7991')")
      }

      public override fun dropAllTables(connection: SQLiteConnection) {
        connection.execSQL("DROP TABLE IF EXISTS `users`")
        connection.execSQL("DROP TABLE IF EXISTS `chat_rooms`")
        connection.execSQL("DROP TABLE IF EXISTS `chat_messages`")
        connection.execSQL("DROP TABLE IF EXISTS `friends`")
        connection.execSQL("DROP TABLE IF EXISTS `direct_messages`")
        connection.execSQL("DROP TABLE IF EXISTS `hot_phrases`")
      }

      public override fun onCreate(connection: SQLiteConnection) {
      }

      public override fun onOpen(connection: SQLiteConnection) {
        internalInitInvalidationTracker(connection)
      }

      public override fun onPreMigrate(connection: SQLiteConnection) {
        dropFtsSyncTriggers(connection)
      }

      public override fun onPostMigrate(connection: SQLiteConnection) {
      }

      public override fun onValidateSchema(connection: SQLiteConnection): RoomOpenDelegate.ValidationResult {
        val _columnsUsers: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsUsers.put("username", TableInfo.Column(name = "username", type = "TEXT", notNull = true, primaryKeyPosition = 1, defaultValue = null, createdFrom = TableInfo.CREATED_FROM_ENTITY))
        _columnsUsers.put("password", TableInfo.Column(name = "password", type = "TEXT", notNull = true, primaryKeyPosition = 0, defaultValue = null, createdFrom = TableInfo.CREATED_FROM_ENTITY))
        _columnsUsers.put("nickname", TableInfo.Column(name = "nickname", type = "TEXT", notNull = true, primaryKeyPosition = 0, defaultValue = null, createdFrom = TableInfo.CREATED_FROM_ENTITY))
        _columnsUsers.put("avatar", TableInfo.Column(name = "avatar", type = "TEXT", notNull = true, primaryKeyPosition = 0, defaultValue = null, createdFrom = TableInfo.CREATED_FROM_ENTITY))
        _columnsUsers.put("bio", TableInfo.Column(name = "bio", type = "TEXT", notNull = true, primaryKeyPosition = 0, defaultValue = null, createdFrom = TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysUsers: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesUsers: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoUsers: TableInfo = TableInfo("users", _columnsUsers, _foreignKeysUsers, _indicesUsers)
        val _existingUsers: TableInfo = read(connection, "users")
        if (!_infoUsers.equals(_existingUsers)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |users(com.veltetia.echo30.data.local.UserEntity).
              | Expected:
              |""".trimMargin() + _infoUsers + """
              |
              | Found:
              |""".trimMargin() + _existingUsers)
        }
        val _columnsChatRooms: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsChatRooms.put("roomId", TableInfo.Column(name = "roomId", type = "TEXT", notNull = true, primaryKeyPosition = 1, defaultValue = null, createdFrom = TableInfo.CREATED_FROM_ENTITY))
        _columnsChatRooms.put("passphrase", TableInfo.Column(name = "passphrase", type = "TEXT", notNull = true, primaryKeyPosition = 0, defaultValue = null, createdFrom = TableInfo.CREATED_FROM_ENTITY))
        _columnsChatRooms.put("createdAt", TableInfo.Column(name = "createdAt", type = "INTEGER", notNull = true, primaryKeyPosition = 0, defaultValue = null, createdFrom = TableInfo.CREATED_FROM_ENTITY))
        _columnsChatRooms.put("lastActivityTime", TableInfo.Column(name = "lastActivityTime", type = "INTEGER", notNull = true, primaryKeyPosition = 0, defaultValue = null, createdFrom = TableInfo.CREATED_FROM_ENTITY))
        _columnsChatRooms.put("memberCount", TableInfo.Column(name = "memberCount", type = "INTEGER", notNull = true, primaryKeyPosition = 0, defaultValue = null, createdFrom = TableInfo.CREATED_FROM_ENTITY))
        _columnsChatRooms.put("isExpired", TableInfo.Column(name = "isExpired", type = "INTEGER", notNull = true, primaryKeyPosition = 0, defaultValue = null, createdFrom = TableInfo.CREATED_FROM_ENTITY))
        _columnsChatRooms.put("isPinned", TableInfo.Column(name = "isPinned", type = "INTEGER", notNull = true, primaryKeyPosition = 0, defaultValue = null, createdFrom = TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysChatRooms: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesChatRooms: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoChatRooms: TableInfo = TableInfo("chat_rooms", _columnsChatRooms, _foreignKeysChatRooms, _indicesChatRooms)
        val _existingChatRooms: TableInfo = read(connection, "chat_rooms")
        if (!_infoChatRooms.equals(_existingChatRooms)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |chat_rooms(com.veltetia.echo30.data.local.ChatRoomEntity).
              | Expected:
              |""".trimMargin() + _infoChatRooms + """
              |
              | Found:
              |""".trimMargin() + _existingChatRooms)
        }
        val _columnsChatMessages: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsChatMessages.put("id", TableInfo.Column(name = "id", type = "INTEGER", notNull = true, primaryKeyPosition = 1, defaultValue = null, createdFrom = TableInfo.CREATED_FROM_ENTITY))
        _columnsChatMessages.put("roomId", TableInfo.Column(name = "roomId", type = "TEXT", notNull = true, primaryKeyPosition = 0, defaultValue = null, createdFrom = TableInfo.CREATED_FROM_ENTITY))
        _columnsChatMessages.put("senderId", TableInfo.Column(name = "senderId", type = "TEXT", notNull = true, primaryKeyPosition = 0, defaultValue = null, createdFrom = TableInfo.CREATED_FROM_ENTITY))
        _columnsChatMessages.put("senderName", TableInfo.Column(name = "senderName", type = "TEXT", notNull = true, primaryKeyPosition = 0, defaultValue = null, createdFrom = TableInfo.CREATED_FROM_ENTITY))
        _columnsChatMessages.put("senderAvatar", TableInfo.Column(name = "senderAvatar", type = "TEXT", notNull = true, primaryKeyPosition = 0, defaultValue = null, createdFrom = TableInfo.CREATED_FROM_ENTITY))
        _columnsChatMessages.put("messageType", TableInfo.Column(name = "messageType", type = "TEXT", notNull = true, primaryKeyPosition = 0, defaultValue = null, createdFrom = TableInfo.CREATED_FROM_ENTITY))
        _columnsChatMessages.put("content", TableInfo.Column(name = "content", type = "TEXT", notNull = true, primaryKeyPosition = 0, defaultValue = null, createdFrom = TableInfo.CREATED_FROM_ENTITY))
        _columnsChatMessages.put("mediaUrl", TableInfo.Column(name = "mediaUrl", type = "TEXT", notNull = false, primaryKeyPosition = 0, defaultValue = null, createdFrom = TableInfo.CREATED_FROM_ENTITY))
        _columnsChatMessages.put("voiceDuration", TableInfo.Column(name = "voiceDuration", type = "INTEGER", notNull = false, primaryKeyPosition = 0, defaultValue = null, createdFrom = TableInfo.CREATED_FROM_ENTITY))
        _columnsChatMessages.put("timestamp", TableInfo.Column(name = "timestamp", type = "INTEGER", notNull = true, primaryKeyPosition = 0, defaultValue = null, createdFrom = TableInfo.CREATED_FROM_ENTITY))
        _columnsChatMessages.put("isSelf", TableInfo.Column(name = "isSelf", type = "INTEGER", notNull = true, primaryKeyPosition = 0, defaultValue = null, createdFrom = TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysChatMessages: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesChatMessages: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoChatMessages: TableInfo = TableInfo("chat_messages", _columnsChatMessages, _foreignKeysChatMessages, _indicesChatMessages)
        val _existingChatMessages: TableInfo = read(connection, "chat_messages")
        if (!_infoChatMessages.equals(_existingChatMessages)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |chat_messages(com.veltetia.echo30.data.local.ChatMessageEntity).
              | Expected:
              |""".trimMargin() + _infoChatMessages + """
              |
              | Found:
              |""".trimMargin() + _existingChatMessages)
        }
        val _columnsFriends: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsFriends.put("friendId", TableInfo.Column(name = "friendId", type = "TEXT", notNull = true, primaryKeyPosition = 1, defaultValue = null, createdFrom = TableInfo.CREATED_FROM_ENTITY))
        _columnsFriends.put("nickname", TableInfo.Column(name = "nickname", type = "TEXT", notNull = true, primaryKeyPosition = 0, defaultValue = null, createdFrom = TableInfo.CREATED_FROM_ENTITY))
        _columnsFriends.put("avatar", TableInfo.Column(name = "avatar", type = "TEXT", notNull = true, primaryKeyPosition = 0, defaultValue = null, createdFrom = TableInfo.CREATED_FROM_ENTITY))
        _columnsFriends.put("bio", TableInfo.Column(name = "bio", type = "TEXT", notNull = true, primaryKeyPosition = 0, defaultValue = null, createdFrom = TableInfo.CREATED_FROM_ENTITY))
        _columnsFriends.put("isOnline", TableInfo.Column(name = "isOnline", type = "INTEGER", notNull = true, primaryKeyPosition = 0, defaultValue = null, createdFrom = TableInfo.CREATED_FROM_ENTITY))
        _columnsFriends.put("unreadCount", TableInfo.Column(name = "unreadCount", type = "INTEGER", notNull = true, primaryKeyPosition = 0, defaultValue = null, createdFrom = TableInfo.CREATED_FROM_ENTITY))
        _columnsFriends.put("lastMsgTime", TableInfo.Column(name = "lastMsgTime", type = "INTEGER", notNull = true, primaryKeyPosition = 0, defaultValue = null, createdFrom = TableInfo.CREATED_FROM_ENTITY))
        _columnsFriends.put("lastMsgText", TableInfo.Column(name = "lastMsgText", type = "TEXT", notNull = true, primaryKeyPosition = 0, defaultValue = null, createdFrom = TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysFriends: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesFriends: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoFriends: TableInfo = TableInfo("friends", _columnsFriends, _foreignKeysFriends, _indicesFriends)
        val _existingFriends: TableInfo = read(connection, "friends")
        if (!_infoFriends.equals(_existingFriends)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |friends(com.veltetia.echo30.data.local.FriendEntity).
              | Expected:
              |""".trimMargin() + _infoFriends + """
              |
              | Found:
              |""".trimMargin() + _existingFriends)
        }
        val _columnsDirectMessages: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsDirectMessages.put("id", TableInfo.Column(name = "id", type = "INTEGER", notNull = true, primaryKeyPosition = 1, defaultValue = null, createdFrom = TableInfo.CREATED_FROM_ENTITY))
        _columnsDirectMessages.put("friendId", TableInfo.Column(name = "friendId", type = "TEXT", notNull = true, primaryKeyPosition = 0, defaultValue = null, createdFrom = TableInfo.CREATED_FROM_ENTITY))
        _columnsDirectMessages.put("senderId", TableInfo.Column(name = "senderId", type = "TEXT", notNull = true, primaryKeyPosition = 0, defaultValue = null, createdFrom = TableInfo.CREATED_FROM_ENTITY))
        _columnsDirectMessages.put("content", TableInfo.Column(name = "content", type = "TEXT", notNull = true, primaryKeyPosition = 0, defaultValue = null, createdFrom = TableInfo.CREATED_FROM_ENTITY))
        _columnsDirectMessages.put("type", TableInfo.Column(name = "type", type = "TEXT", notNull = true, primaryKeyPosition = 0, defaultValue = null, createdFrom = TableInfo.CREATED_FROM_ENTITY))
        _columnsDirectMessages.put("timestamp", TableInfo.Column(name = "timestamp", type = "INTEGER", notNull = true, primaryKeyPosition = 0, defaultValue = null, createdFrom = TableInfo.CREATED_FROM_ENTITY))
        _columnsDirectMessages.put("isSelf", TableInfo.Column(name = "isSelf", type = "INTEGER", notNull = true, primaryKeyPosition = 0, defaultValue = null, createdFrom = TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysDirectMessages: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesDirectMessages: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoDirectMessages: TableInfo = TableInfo("direct_messages", _columnsDirectMessages, _foreignKeysDirectMessages, _indicesDirectMessages)
        val _existingDirectMessages: TableInfo = read(connection, "direct_messages")
        if (!_infoDirectMessages.equals(_existingDirectMessages)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |direct_messages(com.veltetia.echo30.data.local.DirectMessageEntity).
              | Expected:
              |""".trimMargin() + _infoDirectMessages + """
              |
              | Found:
              |""".trimMargin() + _existingDirectMessages)
        }
        val _columnsHotPhrases: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsHotPhrases.put("id", TableInfo.Column(name = "id", type = "INTEGER", notNull = true, primaryKeyPosition = 1, defaultValue = null, createdFrom = TableInfo.CREATED_FROM_ENTITY))
        _columnsHotPhrases.put("phrase", TableInfo.Column(name = "phrase", type = "TEXT", notNull = true, primaryKeyPosition = 0, defaultValue = null, createdFrom = TableInfo.CREATED_FROM_ENTITY))
        _columnsHotPhrases.put("heatScore", TableInfo.Column(name = "heatScore", type = "INTEGER", notNull = true, primaryKeyPosition = 0, defaultValue = null, createdFrom = TableInfo.CREATED_FROM_ENTITY))
        _columnsHotPhrases.put("category", TableInfo.Column(name = "category", type = "TEXT", notNull = true, primaryKeyPosition = 0, defaultValue = null, createdFrom = TableInfo.CREATED_FROM_ENTITY))
        _columnsHotPhrases.put("region", TableInfo.Column(name = "region", type = "TEXT", notNull = true, primaryKeyPosition = 0, defaultValue = null, createdFrom = TableInfo.CREATED_FROM_ENTITY))
        _columnsHotPhrases.put("rank", TableInfo.Column(name = "rank", type = "INTEGER", notNull = true, primaryKeyPosition = 0, defaultValue = null, createdFrom = TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysHotPhrases: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesHotPhrases: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoHotPhrases: TableInfo = TableInfo("hot_phrases", _columnsHotPhrases, _foreignKeysHotPhrases, _indicesHotPhrases)
        val _existingHotPhrases: TableInfo = read(connection, "hot_phrases")
        if (!_infoHotPhrases.equals(_existingHotPhrases)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |hot_phrases(com.veltetia.echo30.data.local.HotPhraseEntity).
              | Expected:
              |""".trimMargin() + _infoHotPhrases + """
              |
              | Found:
              |""".trimMargin() + _existingHotPhrases)
        }
        return RoomOpenDelegate.ValidationResult(true, null)
      }
    }
    return _openDelegate
  }

  protected override fun createInvalidationTracker(): InvalidationTracker {
    val _shadowTablesMap: MutableMap<String, String> = mutableMapOf()
    val _viewTables: MutableMap<String, MutableSet<String>> = mutableMapOf()
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, "users", "chat_rooms", "chat_messages", "friends", "direct_messages", "hot_phrases")
  }

  public override fun clearAllTables() {
    super.performClear(false, "users", "chat_rooms", "chat_messages", "friends", "direct_messages", "hot_phrases")
  }

  protected override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> {
    val _typeConvertersMap: MutableMap<KClass<*>, List<KClass<*>>> = mutableMapOf()
    _typeConvertersMap.put(UserDao::class, UserDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(ChatRoomDao::class, ChatRoomDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(ChatMessageDao::class, ChatMessageDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(FriendDao::class, FriendDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(DirectMessageDao::class, DirectMessageDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(HotPhraseDao::class, HotPhraseDao_Impl.getRequiredConverters())
    return _typeConvertersMap
  }

  public override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> {
    val _autoMigrationSpecsSet: MutableSet<KClass<out AutoMigrationSpec>> = mutableSetOf()
    return _autoMigrationSpecsSet
  }

  public override fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>, AutoMigrationSpec>): List<Migration> {
    val _autoMigrations: MutableList<Migration> = mutableListOf()
    return _autoMigrations
  }

  public override fun userDao(): UserDao = _userDao.value

  public override fun chatRoomDao(): ChatRoomDao = _chatRoomDao.value

  public override fun chatMessageDao(): ChatMessageDao = _chatMessageDao.value

  public override fun friendDao(): FriendDao = _friendDao.value

  public override fun directMessageDao(): DirectMessageDao = _directMessageDao.value

  public override fun hotPhraseDao(): HotPhraseDao = _hotPhraseDao.value
}
