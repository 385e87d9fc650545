/*
 * Forwards each string emitted by a flow to the repository's handleWebSocketMessage, one at a
 * time.
 */
package com.veltetia.echo30.data.repository

import kotlinx.coroutines.flow.FlowCollector

internal class WebSocketMessageCollector(
    private val repository: EchoRepository
) : FlowCollector<String> {
    override suspend fun emit(value: String) {
        repository.handleWebSocketMessage(value)
    }
}
