package com.veltetia.echo30.data.remote

import java.net.URLEncoder
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.serialization.json.Json
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener

class WebSocketClient(private val userId: String) {

    private var webSocket: WebSocket? = null

    // Buffered so tryEmit never blocks the OkHttp reader thread
    private val _messages = MutableSharedFlow<String>(extraBufferCapacity = 256)
    val messages: Flow<String> = _messages.asSharedFlow()

    fun connect() {
        val wsBase = RetrofitClient.baseUrl
            .replaceFirst(Regex("^http", RegexOption.IGNORE_CASE), "ws")
        val url = wsBase + "ws?userId=" + URLEncoder.encode(userId, "UTF-8")
        val request = Request.Builder().url(url).build()
        webSocket = RetrofitClient.okHttpClient.newWebSocket(request, object : WebSocketListener() {
            override fun onMessage(webSocket: WebSocket, text: String) {
                _messages.tryEmit(text)
            }

            override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
                // A failed connection only ends this socket
            }
        })
    }

    fun disconnect() {
        webSocket?.close(1000, null)
        webSocket = null
    }

    fun joinRoom(roomId: String) {
        send(WsMessage(type = "join", roomId = roomId))
    }

    fun sendChatMessage(
        roomId: String,
        content: String,
        senderName: String,
        senderAvatar: String,
        type: String,
        mediaUrl: String?,
        voiceDuration: Int?
    ) {
        send(
            WsMessage(
                type = "chat",
                roomId = roomId,
                content = content,
                senderName = senderName,
                senderAvatar = senderAvatar,
                messageType = type,
                mediaUrl = mediaUrl,
                voiceDuration = voiceDuration
            )
        )
    }

    private fun send(message: WsMessage) {
        webSocket?.send(Json.encodeToString(WsMessage.serializer(), message))
    }
}
