/*
 * Serializable response holding an upload's URL, which takes its default when the field is absent.
 */
package com.veltetia.echo30.data.remote

import kotlinx.serialization.Serializable

@Serializable
data class UploadDto(val url: String = "")
