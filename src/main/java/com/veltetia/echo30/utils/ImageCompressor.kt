package com.veltetia.echo30.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object ImageCompressor {
    private const val MAX_SIDE = 1280
    private const val JPEG_QUALITY = 80

    // 读取图片 → 按比例缩小（长边不超过 1280）→ 以 JPEG 写入缓存目录；失败时返回 null
    suspend fun compressToFile(context: Context, uri: Uri): File? = withContext(Dispatchers.IO) {
        try {
            val resolver = context.contentResolver

            // 先只读尺寸
            val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
            val input = resolver.openInputStream(uri) ?: return@withContext null
            input.use { BitmapFactory.decodeStream(it, null, bounds) }
            if (bounds.outWidth <= 0 || bounds.outHeight <= 0) return@withContext null

            // 再按 2 的幂缩小解码
            var sampleSize = 1
            while (maxOf(bounds.outWidth, bounds.outHeight) / sampleSize > MAX_SIDE) {
                sampleSize *= 2
            }
            val options = BitmapFactory.Options().apply { inSampleSize = sampleSize }
            val bitmap = resolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, options) }
                ?: return@withContext null

            val file = File(context.cacheDir, "img_${System.currentTimeMillis()}.jpg")
            val written = file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, it) }
            bitmap.recycle()
            if (written) file else null
        } catch (e: Exception) {
            null
        }
    }
}
