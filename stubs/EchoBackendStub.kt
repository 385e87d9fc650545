/*
 * Stands in for the app's chat backend server (REST under api/ plus the WebSocket at ws), which
 * is not available here. It runs on OkHttp's MockWebServer and answers from real in-memory state:
 * accounts and tokens, friend lists, passphrase rooms with their message history, uploaded files,
 * and the open WebSockets of each room. Only the calls the app makes are served; anything else is 404.
 */
package com.veltetia.echo30.stubs

import com.veltetia.echo30.data.remote.AddFriendRequest
import com.veltetia.echo30.data.remote.ApiResponse
import com.veltetia.echo30.data.remote.AuthRequest
import com.veltetia.echo30.data.remote.FriendDto
import com.veltetia.echo30.data.remote.JoinRoomRequest
import com.veltetia.echo30.data.remote.MessageDto
import com.veltetia.echo30.data.remote.RoomDto
import com.veltetia.echo30.data.remote.UploadDto
import com.veltetia.echo30.data.remote.UserDto
import com.veltetia.echo30.data.remote.WsMessage
import java.net.InetAddress
import java.util.UUID
import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartReader
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okio.Buffer

class EchoBackendStub {

    private class User(val username: String, val password: String, val nickname: String, val avatar: String)

    private class Room(val passphrase: String, val createdAt: Long) {
        val members = LinkedHashSet<String>()
        val history = ArrayList<MessageDto>()
        val sockets = LinkedHashSet<WebSocket>()
    }

    private class Upload(val contentType: String, val bytes: ByteArray)

    private val json = Json { ignoreUnknownKeys = true; encodeDefaults = true }
    private val server = MockWebServer()
    private var baseUrl = ""

    // All state below is guarded by lock
    private val lock = Any()
    private val users = LinkedHashMap<String, User>()
    private val tokens = HashMap<String, String>()
    private val friends = HashMap<String, LinkedHashSet<String>>()
    private val rooms = HashMap<String, Room>()
    private val uploads = ArrayList<Upload>()
    private val openSockets = HashMap<WebSocket, String>()

    fun start(): String {
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse = handle(request)
        }
        server.start(InetAddress.getByName("127.0.0.1"), 0)
        baseUrl = "http://127.0.0.1:${server.port}/"
        return baseUrl
    }

    fun shutdown() {
        val sockets = synchronized(lock) { openSockets.keys.toList() }
        sockets.forEach { it.close(1001, null) }
        server.shutdown()
    }

    private fun handle(request: RecordedRequest): MockResponse {
        val url = request.requestUrl ?: return notFound()
        val segments = url.pathSegments
        val method = request.method
        return when {
            method == "POST" && segments == listOf("api", "auth", "register") -> register(request)
            method == "POST" && segments == listOf("api", "auth", "login") -> login(request)
            method == "GET" && segments == listOf("api", "users", "search") ->
                searchUsers(url.queryParameter("q") ?: "")
            method == "POST" && segments == listOf("api", "friends", "add") -> addFriend(request)
            method == "GET" && segments == listOf("api", "friends", "list") -> listFriends(request)
            method == "POST" && segments == listOf("api", "rooms", "join") -> joinRoom(request)
            method == "GET" && segments.size == 4 && segments.subList(0, 3) == listOf("api", "rooms", "messages") ->
                roomMessages(segments[3])
            method == "POST" && segments == listOf("api", "upload", "image") -> upload(request)
            method == "GET" && segments.size == 2 && segments[0] == "uploads" -> download(segments[1])
            method == "GET" && segments == listOf("ws") -> {
                val userId = url.queryParameter("userId") ?: return notFound()
                MockResponse().withWebSocketUpgrade(SocketListener(userId))
            }
            else -> notFound()
        }
    }

    // --- REST ---

    private fun register(request: RecordedRequest): MockResponse {
        val body = json.decodeFromString(AuthRequest.serializer(), request.body.readUtf8())
        val dto = synchronized(lock) {
            if (users.containsKey(body.username)) return fail("用户名已存在")
            val user = User(body.username, body.password, body.nickname, body.avatar)
            users[user.username] = user
            toDto(user, newToken(user.username))
        }
        return ok(UserDto.serializer(), dto)
    }

    private fun login(request: RecordedRequest): MockResponse {
        val body = json.decodeFromString(AuthRequest.serializer(), request.body.readUtf8())
        val dto = synchronized(lock) {
            val user = users[body.username] ?: return fail("用户不存在")
            if (user.password != body.password) return fail("密码错误")
            toDto(user, newToken(user.username))
        }
        return ok(UserDto.serializer(), dto)
    }

    private fun searchUsers(query: String): MockResponse {
        val found = synchronized(lock) {
            users.values.filter { it.username.contains(query, ignoreCase = true) }.map { toDto(it, "") }
        }
        return ok(ListSerializer(UserDto.serializer()), found)
    }

    private fun addFriend(request: RecordedRequest): MockResponse {
        val body = json.decodeFromString(AddFriendRequest.serializer(), request.body.readUtf8())
        val dto = synchronized(lock) {
            val caller = callerOf(request) ?: return fail("未登录", 401)
            val friend = users[body.friendUsername] ?: return fail("用户不存在")
            friends.getOrPut(caller) { LinkedHashSet() }.add(friend.username)
            toFriendDto(friend)
        }
        return ok(FriendDto.serializer(), dto)
    }

    private fun listFriends(request: RecordedRequest): MockResponse {
        val list = synchronized(lock) {
            val caller = callerOf(request) ?: return fail("未登录", 401)
            friends[caller].orEmpty().mapNotNull { users[it] }.map { toFriendDto(it) }
        }
        return ok(ListSerializer(FriendDto.serializer()), list)
    }

    private fun joinRoom(request: RecordedRequest): MockResponse {
        val body = json.decodeFromString(JoinRoomRequest.serializer(), request.body.readUtf8())
        val now = System.currentTimeMillis()
        val dto = synchronized(lock) {
            val room = rooms.getOrPut(body.passphrase) { Room(body.passphrase, now) }
            // A caller without a known token gets the room but is not counted as a member
            callerOf(request)?.let { room.members.add(it) }
            RoomDto(
                roomId = room.passphrase,
                passphrase = room.passphrase,
                createdAt = room.createdAt,
                lastActivityTime = now,
                memberCount = room.members.size
            )
        }
        return ok(RoomDto.serializer(), dto)
    }

    private fun roomMessages(roomId: String): MockResponse {
        val history = synchronized(lock) { rooms[roomId]?.history?.toList().orEmpty() }
        return ok(ListSerializer(MessageDto.serializer()), history)
    }

    private fun upload(request: RecordedRequest): MockResponse {
        val boundary = request.getHeader("Content-Type")?.toMediaTypeOrNull()?.parameter("boundary")
            ?: return fail("缺少文件")
        var file: Upload? = null
        MultipartReader(request.body, boundary).use { reader ->
            while (true) {
                val part = reader.nextPart() ?: break
                val disposition = part.headers["Content-Disposition"].orEmpty()
                val name = Regex("""(?:^|;)\s*name="([^"]*)"""").find(disposition)?.groupValues?.get(1)
                val bytes = part.body.readByteArray()
                if (name == "file") {
                    file = Upload(part.headers["Content-Type"] ?: "application/octet-stream", bytes)
                }
            }
        }
        val stored = file ?: return fail("缺少文件")
        val index = synchronized(lock) {
            uploads.add(stored)
            uploads.size - 1
        }
        return ok(UploadDto.serializer(), UploadDto(url = "${baseUrl}uploads/$index"))
    }

    private fun download(name: String): MockResponse {
        val stored = synchronized(lock) { name.toIntOrNull()?.let { uploads.getOrNull(it) } } ?: return notFound()
        return MockResponse()
            .setHeader("Content-Type", stored.contentType)
            .setBody(Buffer().write(stored.bytes))
    }

    // --- WebSocket ---

    private inner class SocketListener(private val userId: String) : WebSocketListener() {
        override fun onOpen(webSocket: WebSocket, response: Response) {
            synchronized(lock) { openSockets[webSocket] = userId }
        }

        override fun onMessage(webSocket: WebSocket, text: String) {
            val message = try {
                json.decodeFromString(WsMessage.serializer(), text)
            } catch (e: Exception) {
                return
            }
            val roomId = message.roomId ?: return
            when (message.type) {
                "join" -> synchronized(lock) {
                    rooms.getOrPut(roomId) { Room(roomId, System.currentTimeMillis()) }.sockets.add(webSocket)
                }
                "chat" -> {
                    val dto = MessageDto(
                        roomId = roomId,
                        senderId = userId,
                        senderName = message.senderName.orEmpty(),
                        senderAvatar = message.senderAvatar.orEmpty(),
                        messageType = message.messageType ?: "TEXT",
                        content = message.content.orEmpty(),
                        mediaUrl = message.mediaUrl,
                        voiceDuration = message.voiceDuration,
                        timestamp = System.currentTimeMillis()
                    )
                    val targets = synchronized(lock) {
                        val room = rooms.getOrPut(roomId) { Room(roomId, dto.timestamp) }
                        room.history.add(dto)
                        room.sockets.filter { it !== webSocket }
                    }
                    val push = buildJsonObject {
                        put("type", "new_message")
                        put("data", json.encodeToJsonElement(MessageDto.serializer(), dto))
                    }.toString()
                    targets.forEach { it.send(push) }
                }
            }
        }

        override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
            webSocket.close(1000, null)
            forget(webSocket)
        }

        override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
            forget(webSocket)
        }

        override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
            forget(webSocket)
        }
    }

    private fun forget(webSocket: WebSocket) {
        synchronized(lock) {
            openSockets.remove(webSocket)
            rooms.values.forEach { it.sockets.remove(webSocket) }
        }
    }

    // --- helpers (callers hold lock where state is read) ---

    private fun newToken(username: String): String {
        val token = UUID.randomUUID().toString()
        tokens[token] = username
        return token
    }

    private fun callerOf(request: RecordedRequest): String? {
        val token = request.getHeader("Authorization")?.removePrefix("Bearer ")?.trim() ?: return null
        return tokens[token]?.takeIf { users.containsKey(it) }
    }

    private fun toDto(user: User, token: String) =
        UserDto(id = user.username, username = user.username, nickname = user.nickname, avatar = user.avatar, token = token)

    private fun toFriendDto(user: User) = FriendDto(
        friendId = user.username,
        nickname = user.nickname,
        avatar = user.avatar,
        isOnline = openSockets.containsValue(user.username)
    )

    private fun <T> ok(serializer: KSerializer<T>, data: T): MockResponse =
        reply(200, json.encodeToString(ApiResponse.serializer(serializer), ApiResponse(true, data)))

    private fun fail(message: String, code: Int = 200): MockResponse =
        reply(code, json.encodeToString(ApiResponse.serializer(JsonElement.serializer()), ApiResponse(false, null, message)))

    private fun reply(code: Int, body: String) = MockResponse()
        .setResponseCode(code)
        .setHeader("Content-Type", "application/json; charset=utf-8")
        .setBody(body)

    private fun notFound() = MockResponse().setResponseCode(404)
}
