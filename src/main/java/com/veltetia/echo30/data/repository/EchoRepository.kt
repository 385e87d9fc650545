/*
 * Connects the app's screens to a remote API, a WebSocket channel and the local Room database for
 * accounts, passphrase rooms, chat and direct messages, friends and hot phrases. Most actions call
 * the server first and, when the call throws, run a local database version of the same action
 * instead. Register and login call setAuth before initWebSocket, because the socket needs the user
 * id that setAuth stores. Incoming socket frames reach handleWebSocketMessage, which stores each
 * new message and then emits it on remoteMessages. Screens read state through DAO flows, and
 * background work runs on one IO scope that also seeds hot phrases when the instance is built.
 */
package com.veltetia.echo30.data.repository

import com.veltetia.echo30.data.local.ChatMessageEntity
import com.veltetia.echo30.data.local.ChatRoomEntity
import com.veltetia.echo30.data.local.DirectMessageEntity
import com.veltetia.echo30.data.local.EchoDatabase
import com.veltetia.echo30.data.local.FriendEntity
import com.veltetia.echo30.data.local.HotPhraseEntity
import com.veltetia.echo30.data.local.UserEntity
import com.veltetia.echo30.data.remote.AddFriendRequest
import com.veltetia.echo30.data.remote.AuthRequest
import com.veltetia.echo30.data.remote.AuthTokenHolder
import com.veltetia.echo30.data.remote.JoinRoomRequest
import com.veltetia.echo30.data.remote.MessageDto
import com.veltetia.echo30.data.remote.RetrofitClient
import com.veltetia.echo30.data.remote.WebSocketClient
import java.io.File
import java.security.MessageDigest
import java.security.SecureRandom
import java.util.Base64
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.PBEKeySpec
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonPrimitive
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody

class EchoRepository(private val db: EchoDatabase) {

    private val api = RetrofitClient.apiService
    /**
     * At most one client is held. initWebSocket disconnects and replaces it, and
     * disconnectWebSocket clears it, so sendMessage and joinOrCreateRoom reach the socket only
     * while a session is connected.
     */
    private var wsClient: WebSocketClient? = null
    
    /**
     * Session state stays null until setAuth runs. currentUserId decides isSelf on stored messages
     * and removes the caller from server search results.
     */
    private var currentToken: String? = null
    private var currentUserId: String? = null
    /**
     * Local search results are filtered against this name, so it should match the username column
     * of the user table.
     */
    private var currentUsername: String? = null

    /**
     * With no replay, a value emitted while nobody collects is not delivered to later subscribers.
     * The extra buffer of 128 lets emit return at once while slow collectors lag by fewer than 128
     * items.
     */
    private val _remoteMessages = MutableSharedFlow<ChatMessageEntity>(extraBufferCapacity = 128)
    val remoteMessages: SharedFlow<ChatMessageEntity> = _remoteMessages.asSharedFlow()

    fun setCurrentUsername(username: String) {
        currentUsername = username
    }

    // Flow Streams
    val activeRooms: Flow<List<ChatRoomEntity>> = db.chatRoomDao().getActiveRooms()
    /**
     * These are DAO flows, so they re-emit whenever the underlying tables change rather than
     * holding a snapshot.
     */
    val allFriends: Flow<List<FriendEntity>> = db.friendDao().getAllFriends()
    val hotPhrases: Flow<List<HotPhraseEntity>> = db.hotPhraseDao().getHotPhrases()

    fun getHotPhrases(region: String): Flow<List<HotPhraseEntity>> = db.hotPhraseDao().getHotPhrasesByRegion(region)

    /**
     * Nothing in this class cancels the scope, so launched work lives as long as the work itself,
     * not as long as any screen.
     */
    private val repositoryScope = CoroutineScope(Dispatchers.IO)

    /**
     * Seeding is launched rather than awaited, so a collector of hotPhrases can see the table
     * before the seed rows are written.
     */
    init {
        repositoryScope.launch {
            seedInitialDataIfNeeded()
        }
    }

    // Set auth context; a blank token keeps the currently held one
    fun setAuth(token: String, userId: String) {
        // currentToken is always overwritten, even with a blank token; only the shared holder
        // keeps its previous value in that case.
        currentToken = token
        currentUserId = userId
        AuthTokenHolder.token = token.ifBlank { AuthTokenHolder.token }
    }

    /**
     * Without a user id this returns and keeps any existing client. Otherwise the old client is
     * disconnected before the new one connects, so two sockets are never left open by this method.
     */
    fun initWebSocket() {
        val uId = currentUserId ?: return
        wsClient?.disconnect()
        val client = WebSocketClient(uId)
        client.connect()

        // Observe incoming messages
        repositoryScope.launch {
            // Collection runs on repositoryScope and receives this repository, so frames are
            // handled off the caller's thread.
            WebSocketCollectionJob(client, this@EchoRepository).run()
        }
        wsClient = client
    }

    fun disconnectWebSocket() {
        wsClient?.disconnect()
        wsClient = null
    }

    /**
     * Only frames whose "type" is "new_message" are acted on; other types are ignored. Malformed
     * JSON or a payload that does not decode to MessageDto is caught and printed, so a bad frame
     * never stops the collection loop.
     */
    internal fun handleWebSocketMessage(json: String) {
        try {
            val kotlinxJson = Json { ignoreUnknownKeys = true }
            val rootObj = kotlinxJson.decodeFromString<Map<String, JsonElement>>(json)
            val type = rootObj["type"]?.jsonPrimitive?.contentOrNull
            if (type == "new_message") {
                // A missing "data" key gives null, whose toString is "null"; decoding that as
                // MessageDto throws and lands in the catch below.
                val dtoStr = rootObj["data"].toString()
                val messageDto = kotlinxJson.decodeFromString<MessageDto>(dtoStr)
                // Store in Room
                val entity = ChatMessageEntity(
                    roomId = messageDto.roomId,
                    senderId = messageDto.senderId,
                    senderName = messageDto.senderName,
                    senderAvatar = messageDto.senderAvatar,
                    messageType = messageDto.messageType,
                    content = messageDto.content,
                    mediaUrl = messageDto.mediaUrl,
                    voiceDuration = messageDto.voiceDuration,
                    timestamp = messageDto.timestamp,
                    isSelf = (messageDto.senderId == currentUserId)
                )
                // The row is inserted before the emit, so a collector of remoteMessages that
                // queries the room already finds the message stored. Because this is launched, the
                // method returns before either step finishes.
                repositoryScope.launch {
                    db.chatMessageDao().insertMessage(entity)
                    _remoteMessages.emit(entity)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private suspend fun seedInitialDataIfNeeded() {
        // Seeding happens only on an empty table, so restarts never duplicate rows or overwrite
        // heat scores that incrementHotPhraseScore has raised.
        val hotCount = db.hotPhraseDao().getCount()
        if (hotCount == 0) {
            val initialHot = listOf(
                HotPhraseEntity(id = 1, phrase = "今晚月色真美", heatScore = 9820, category = "情感共鸣", region = "全国", rank = 1),
                HotPhraseEntity(id = 2, phrase = "周五晚上一起吃火锅", heatScore = 8540, category = "深夜食堂", region = "同城", rank = 2),
                HotPhraseEntity(id = 3, phrase = "暗号：42", heatScore = 7210, category = "极客探讨", region = "全国", rank = 3),
                HotPhraseEntity(id = 4, phrase = "产品经理又改需求了", heatScore = 6890, category = "职场吐槽", region = "同城", rank = 4),
                HotPhraseEntity(id = 5, phrase = "好想看一场海边日落", heatScore = 5430, category = "浪漫主义", region = "全国", rank = 5),
                HotPhraseEntity(id = 6, phrase = "有人一起组队打王者吗", heatScore = 4920, category = "开黑游戏", region = "同城", rank = 6),
                HotPhraseEntity(id = 7, phrase = "下班去喝一杯精酿", heatScore = 3810, category = "都市夜生活", region = "上海", rank = 7),
                HotPhraseEntity(id = 8, phrase = "前端难调，需要抱抱", heatScore = 3100, category = "技术交流", region = "北京", rank = 8)
            )
            db.hotPhraseDao().insertAll(initialHot)
        }
    }

    // --- ACTIONS ---

    // 注册
    suspend fun registerUser(username: String, password: String, nickname: String, avatar: String = ""): UserEntity? {
        // There are three outcomes: server success stores and returns a local user; a refusal or
        // an empty body returns null; a thrown exception, such as no network, registers locally
        // instead.
        try {
            val response = api.register(AuthRequest(username, password, nickname, avatar))
            if (response.isSuccessful && response.body()?.success == true) {
                val data = response.body()?.data ?: return null
                // Auth must be set before initWebSocket, which returns early when currentUserId is
                // null.
                setAuth(data.token, data.id)
                currentUsername = username
                initWebSocket()

                val newUser = UserEntity(
                    username = data.username,
                    password = hashPassword(password),
                    nickname = data.nickname.ifBlank { nickname.ifBlank { "知隐探索者" } },
                    avatar = avatar.takeIf { it.isNotEmpty() } ?: data.avatar,
                    bio = data.bio
                )
                db.userDao().insertUser(newUser)
                return newUser
            }
            // The server answered and refused: no local account either
            return null
        } catch (e: Exception) {
            // Local fallback registration
            return localRegisterUser(username, password, nickname, avatar)
        }
    }

    /**
     * Username is trimmed before the duplicate check and the insert. An existing row returns null
     * instead of being replaced.
     */
    private suspend fun localRegisterUser(username: String, password: String, nickname: String, avatar: String = ""): UserEntity? {
        val cleanUser = username.trim()
        val existing = db.userDao().getUserByUsername(cleanUser)
        if (existing != null) return null
        val newUser = UserEntity(
            username = cleanUser,
            password = hashPassword(password),
            nickname = nickname.ifBlank { "知隐探索者_${cleanUser.takeLast(4)}" }.trim(),
            avatar = avatar
        )
        db.userDao().insertUser(newUser)
        return newUser
    }

    // 登录
    suspend fun loginUser(username: String, password: String): UserEntity? {
        // Unlike registration, a server refusal also falls back to local login, so a user created
        // offline can still sign in while the server rejects them.
        try {
            val response = api.login(AuthRequest(username, password))
            if (response.isSuccessful && response.body()?.success == true) {
                val data = response.body()?.data ?: return null
                setAuth(data.token, data.id)
                currentUsername = username
                initWebSocket()

                // An existing local row is returned as it is; server nickname, avatar or bio
                // changes are not copied into it.
                var localUser = db.userDao().getUserByUsername(data.username)
                if (localUser == null) {
                    localUser = UserEntity(
                        username = data.username,
                        password = hashPassword(password),
                        nickname = data.nickname.ifBlank { "知隐探索者" },
                        avatar = data.avatar,
                        bio = data.bio
                    )
                    db.userDao().insertUser(localUser)
                }
                return localUser
            }
            return localLoginUser(username, password)
        } catch (e: Exception) {
            return localLoginUser(username, password)
        }
    }

    /**
     * Legacy rows hold the plain password and are compared directly by passwordMatches.
     */
    private suspend fun localLoginUser(username: String, password: String): UserEntity? {
        val cleanUser = username.trim()
        val user = db.userDao().getUserByUsername(cleanUser)
        if (user != null && passwordMatches(user.password, password)) {
            // Hashed rows are returned unchanged; only plain-text rows are rewritten, and
            // insertUser is relied on to replace the row for the same user.
            if (user.password.startsWith("pbkdf2:")) return user
            // A row from before passwords were hashed is hashed now
            return user.copy(password = hashPassword(password)).also { db.userDao().insertUser(it) }
        }
        return null
    }

    // Passwords are stored as "pbkdf2:<salt>:<hash>" (Base64, PBKDF2-HMAC-SHA256); rows written
    // before that hold the plain text.
    private fun hashPassword(password: String, salt: ByteArray = ByteArray(16).also { SecureRandom().nextBytes(it) }): String {
        // 120,000 iterations with a 256-bit key give a 32-byte hash. The default salt is new on
        // every call, so hashing one password twice gives different strings; verification must
        // pass in the stored salt.
        val spec = PBEKeySpec(password.toCharArray(), salt, 120_000, 256)
        val hash = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256").generateSecret(spec).encoded
        return "pbkdf2:" + Base64.getEncoder().encodeToString(salt) + ":" + Base64.getEncoder().encodeToString(hash)
    }

    private fun passwordMatches(stored: String, password: String): Boolean {
        // Standard Base64 never contains ':', so a hashed value always splits into exactly three
        // parts. Any other shape is treated as plain text.
        val parts = stored.split(':')
        if (parts.size != 3 || parts[0] != "pbkdf2") return stored == password
        val computed = hashPassword(password, Base64.getDecoder().decode(parts[1]))
        // Re-hashing with the decoded salt rebuilds the whole "pbkdf2:salt:hash" string. The full
        // strings are compared with MessageDigest.isEqual, whose running time does not depend on
        // where they differ.
        return MessageDigest.isEqual(computed.toByteArray(), stored.toByteArray())
    }

    // 搜索用户
    suspend fun searchUsers(query: String): List<UserEntity> {
        // The server receives query as given; only the local search uses the trimmed kw.
        val kw = query.trim()
        val currentId = currentUserId
        try {
            val response = api.searchUsers(query)
            if (response.isSuccessful && response.body()?.success == true) {
                val dtos = response.body()?.data ?: emptyList()
                // The caller is dropped by id. Each result uses the local row when one exists;
                // otherwise it becomes an unsaved entity with an empty password.
                return dtos.filter { it.id != currentId }.map {
                    db.userDao().getUserByUsername(it.username) ?: UserEntity(
                        username = it.username,
                        password = "",
                        nickname = it.nickname,
                        avatar = it.avatar,
                        bio = it.bio
                    )
                }
            }
            // A refusal and an exception both fall back to the local search, filtered by username
            // rather than id.
            return db.userDao().searchUsers(kw).filter { it.username != currentUsername }
        } catch (e: Exception) {
            return db.userDao().searchUsers(kw).filter { it.username != currentUsername }
        }
    }

    // 上传图片
    suspend fun uploadImage(file: File): String? {
        // The file is always labelled image/jpeg, whatever its content. Any failure, or a success
        // with a blank or missing URL, returns null.
        try {
            val requestFile = file.asRequestBody("image/jpeg".toMediaType())
            val body = MultipartBody.Part.createFormData("file", file.name, requestFile)
            val bucket = "image/jpeg".toRequestBody("text/plain".toMediaType())
            val response = api.uploadImage(body, bucket)
            if (response.isSuccessful && response.body()?.success == true) {
                return response.body()?.data?.url?.takeIf { it.isNotBlank() }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    suspend fun deleteRoom(roomId: String) {
        // Messages are cleared before the room row is deleted.
        db.chatMessageDao().clearRoomMessages(roomId)
        db.chatRoomDao().deleteRoom(roomId)
    }

    suspend fun togglePinRoom(roomId: String, currentPinned: Boolean) {
        // The caller passes the pin state it currently shows; the stored value becomes its
        // negation.
        db.chatRoomDao().updatePinStatus(roomId, !currentPinned)
    }

    /**
     * A server success stores the room, joins its socket channel if connected and imports its
     * history. A refusal, missing data or an exception thrown before the history step creates or
     * reopens the room locally.
     */
    suspend fun joinOrCreateRoom(passphrase: String): ChatRoomEntity {
        try {
            val response = api.joinRoom(JoinRoomRequest(passphrase = passphrase))
            if (response.isSuccessful && response.body()?.success == true) {
                val serverRoom = response.body()?.data
                if (serverRoom != null) {
                    val localRoom = ChatRoomEntity(
                        roomId = serverRoom.roomId,
                        passphrase = serverRoom.passphrase,
                        createdAt = serverRoom.createdAt,
                        lastActivityTime = serverRoom.lastActivityTime,
                        memberCount = serverRoom.memberCount,
                        isExpired = serverRoom.isExpired,
                        isPinned = db.chatRoomDao().getRoomById(serverRoom.roomId)?.isPinned == true
                    )
                    db.chatRoomDao().insertOrUpdateRoom(localRoom)

                    // Join WebSocket room channels
                    wsClient?.joinRoom(serverRoom.roomId)

                    // Fetch history; failures here still return the joined room
                    try {
                        val historyRes = api.getRoomMessages(serverRoom.roomId)
                        if (historyRes.isSuccessful && historyRes.body()?.success == true) {
                            val messages = historyRes.body()?.data ?: emptyList()
                            messages.forEach { dto ->
                                // Check duplicates
                                val exists = db.chatMessageDao().getMessageByUniqueKey(dto.roomId, dto.senderId, dto.content, dto.timestamp)
                                if (exists == null) {
                                    db.chatMessageDao().insertMessage(
                                        ChatMessageEntity(
                                            roomId = dto.roomId,
                                            senderId = dto.senderId,
                                            senderName = dto.senderName,
                                            senderAvatar = dto.senderAvatar,
                                            messageType = dto.messageType,
                                            content = dto.content,
                                            mediaUrl = dto.mediaUrl,
                                            voiceDuration = dto.voiceDuration,
                                            timestamp = dto.timestamp,
                                            isSelf = (dto.senderId == currentUserId)
                                        )
                                    )
                                }
                            }
                        }
                    } catch (e: Exception) {
                    }
                    return localRoom
                }
            }
        } catch (e: Exception) {
            return localJoinOrCreateRoom(passphrase)
        }
        return localJoinOrCreateRoom(passphrase)
    }

    /**
     * Locally, the trimmed passphrase is also the room id: " moon " and "moon" open the same room.
     */
    private suspend fun localJoinOrCreateRoom(passphrase: String): ChatRoomEntity {
        val cleanPass = passphrase.trim()
        var room = db.chatRoomDao().getRoomById(cleanPass)
        val currentTime = System.currentTimeMillis()

        // A missing or expired room is written again under the same id as a new one-member room.
        // Its old messages are not cleared here.
        if (room == null || room.isExpired) {
            room = ChatRoomEntity(
                roomId = cleanPass,
                passphrase = cleanPass,
                createdAt = currentTime,
                lastActivityTime = currentTime,
                memberCount = 1,
                isExpired = false
            )
            db.chatRoomDao().insertOrUpdateRoom(room)
            // Each new or renewed room gets one system message, using sender id "system", so it
            // never counts as the user's own.
            db.chatMessageDao().insertMessage(
                ChatMessageEntity(
                    roomId = cleanPass,
                    senderId = "system",
                    senderName = "知隐系统提示",
                    senderAvatar = "",
                    messageType = "TEXT",
                    content = "🎉 你已成功进入暗号为『$cleanPass』的同频房间。30分钟无消息后房间将自动销毁。",
                    timestamp = currentTime,
                    isSelf = false
                )
            )
        } else {
            // A live room only gets its activity time bumped.
            db.chatRoomDao().updateActivityTime(cleanPass, currentTime)
        }
        return room
    }

    fun getMessagesForRoom(roomId: String): Flow<List<ChatMessageEntity>> {
        return db.chatMessageDao().getMessagesForRoom(roomId)
    }

    fun getDirectMessages(friendId: String): Flow<List<DirectMessageEntity>> {
        return db.directMessageDao().getDirectMessages(friendId)
    }

    // Send Message to Room
    suspend fun sendMessage(roomId: String, type: String, content: String, senderName: String = "知隐探索者", senderAvatar: String = "", mediaUrl: String? = null, voiceDuration: Int? = null) {
        // The socket send happens first and only when a client exists; without one the message is
        // stored locally and never sent.
        val currentTime = System.currentTimeMillis()
        // 1. Optimistically send via WebSocket if active
        wsClient?.sendChatMessage(roomId, content, senderName, senderAvatar, type, mediaUrl, voiceDuration)

        // 2. Insert locally for instant rendering
        val localMsg = ChatMessageEntity(
            roomId = roomId,
            senderId = currentUserId ?: "user_me",
            senderName = senderName,
            senderAvatar = senderAvatar,
            messageType = type,
            content = content,
            mediaUrl = mediaUrl,
            voiceDuration = voiceDuration,
            timestamp = currentTime,
            isSelf = true
        )
        db.chatMessageDao().insertMessage(localMsg)
        // Bumping the activity time resets the room's idle clock.
        db.chatRoomDao().updateActivityTime(roomId, currentTime)
    }

    // Send Message to Friend (Direct Message)
    suspend fun sendDirectMessage(friendId: String, content: String) {
        // Direct messages are stored only locally; no server or socket call is made. The sender is
        // always "user_me".
        val currentTime = System.currentTimeMillis()
        val localMsg = DirectMessageEntity(
            friendId = friendId,
            senderId = "user_me",
            content = content,
            type = "TEXT",
            timestamp = currentTime,
            isSelf = true
        )
        db.directMessageDao().insertDirectMessage(localMsg)
        // The friend row's preview text and time follow the newest message, and friend lists built
        // on them show it.
        db.friendDao().updateLastMessage(friendId, content, currentTime)
    }

    /**
     * Returns true after a server success or when the username exists in the local user table;
     * false only when both fail.
     */
    suspend fun addFriend(friendUsername: String, nickname: String, avatar: String): Boolean {
        val cleanName = friendUsername.trim()
        try {
            val response = api.addFriend(AddFriendRequest(friendUsername = cleanName))
            if (response.isSuccessful && response.body()?.success == true) {
                val dto = response.body()?.data
                val friend = FriendEntity(
                    friendId = dto?.friendId ?: cleanName,
                    nickname = dto?.nickname?.takeIf { it.isNotBlank() } ?: nickname,
                    avatar = dto?.avatar ?: avatar,
                    bio = dto?.bio ?: "在知隐相遇的同频好友",
                    isOnline = true,
                    lastMsgTime = System.currentTimeMillis(),
                    lastMsgText = "我们已经是好友啦，随时开始私信聊天！"
                )
                db.friendDao().insertOrUpdateFriend(friend)
                return true
            }
        } catch (e: Exception) {
        }

        // Both a server refusal and an exception reach this lookup.
        val local = db.userDao().getUserByUsername(cleanName) ?: return false
        val friend = FriendEntity(
            friendId = cleanName,
            nickname = local.nickname,
            avatar = local.avatar,
            bio = local.bio.ifBlank { "在知隐相遇的同频好友" },
            isOnline = true,
            lastMsgTime = System.currentTimeMillis(),
            lastMsgText = "我们已经是好友啦，随时开始私信聊天！"
        )
        db.friendDao().insertOrUpdateFriend(friend)
        return true
    }

    /**
     * Server friends are upserted one by one and never removed locally. Every one is marked
     * online, and any failure is ignored.
     */
    suspend fun syncFriends() {
        try {
            val response = api.getFriends()
            if (response.isSuccessful && response.body()?.success == true) {
                val dtos = response.body()?.data ?: emptyList()
                dtos.forEach { dto ->
                    db.friendDao().insertOrUpdateFriend(
                        FriendEntity(
                            friendId = dto.friendId,
                            nickname = dto.nickname.ifBlank { dto.friendId },
                            avatar = dto.avatar,
                            bio = dto.bio.ifBlank { "在知隐相遇的同频好友" },
                            isOnline = true,
                            lastMsgTime = System.currentTimeMillis()
                        )
                    )
                }
            }
        } catch (e: Exception) {
        }
    }

    // Add friend from chat room
    suspend fun addFriendFromRoom(senderId: String, nickname: String, avatar: String) {
        // No server call is made, and the sender id becomes the friend id. A blank nickname and an
        // empty avatar get defaults.
        val newFriend = FriendEntity(
            friendId = senderId,
            nickname = nickname.ifBlank { "同频伙伴" },
            avatar = avatar.ifEmpty { "https://images.unsplash.com/photo-1494790108377-be9c29b29330?w=150" },
            bio = "在暗号房间匹配到的同频伙伴",
            isOnline = true,
            lastMsgTime = System.currentTimeMillis(),
            lastMsgText = "我们已经是好友啦，随时开始私信聊天！"
        )
        db.friendDao().insertOrUpdateFriend(newFriend)
    }

    // Heat interaction: increment heat score
    suspend fun incrementHotPhraseScore(phrase: String) {
        // The phrase text selects the row, so the phrase must match the stored one exactly.
        db.hotPhraseDao().incrementHeatScore(phrase)
    }

    // Room expiry check; currently only looks up a placeholder room id
    suspend fun checkAndExpireRooms() {
        val currentTime = System.currentTimeMillis()
        val timeout = 30 * 60 * 1000L // 30 minutes

        db.chatRoomDao().getRoomById("dummy")
    }
}
