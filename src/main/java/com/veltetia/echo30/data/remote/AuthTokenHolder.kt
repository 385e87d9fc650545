package com.veltetia.echo30.data.remote

/**
 * Auth token holder
 */
object AuthTokenHolder {
    /**
     * Null means no token is held; one value for the whole process, kept only in memory.
     */
    var token: String? = null
}
