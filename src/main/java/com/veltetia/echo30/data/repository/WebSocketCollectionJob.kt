package com.veltetia.echo30.data.repository

import com.veltetia.echo30.data.remote.WebSocketClient

internal class WebSocketCollectionJob(
    private val client: WebSocketClient,
    private val repository: EchoRepository
) {
    // Hands every incoming WebSocket message to the repository; never returns
    suspend fun run() {
        // Runs in the caller's coroutine; cancelling that coroutine stops the collection.
        client.messages.collect(WebSocketMessageCollector(repository))
    }
}
