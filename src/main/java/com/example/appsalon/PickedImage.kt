package com.example.appsalon

import android.content.Context
import android.net.Uri
import android.provider.OpenableColumns
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Image choisie dans le sélecteur, lue en mémoire pour copie locale ou envoi vers Airtable.
 */
data class PickedImage(
    val bytes: ByteArray,
    val filename: String,
    val contentType: String,
)

/**
 * Reads the whole picked file through the content resolver on the IO dispatcher. The name comes
 * from OpenableColumns.DISPLAY_NAME, else the uri's last segment; the type from the resolver,
 * else image/jpeg. Returns null when the file cannot be read.
 */
suspend fun readPickedImage(context: Context, uri: Uri): PickedImage? = withContext(Dispatchers.IO) {
    try {
        val resolver = context.contentResolver
        // The whole file is held in memory. A resolver that gives no stream returns null before
        // any query.
        val bytes = resolver.openInputStream(uri)?.use { it.readBytes() } ?: return@withContext null
        // A failing name query is ignored and the fallbacks below take over.
        val displayName = runCatching {
            resolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)?.use { c ->
                val idx = c.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                // An empty cursor makes moveToFirst false, which leaves the name null.
                if (idx >= 0 && c.moveToFirst()) c.getString(idx) else null
            }
        }.getOrNull()
        val filename = displayName?.takeIf { it.isNotBlank() }
            ?: uri.lastPathSegment?.takeIf { it.isNotBlank() }
            ?: "image.jpg"
        val contentType = resolver.getType(uri)?.takeIf { it.isNotBlank() } ?: "image/jpeg"
        PickedImage(bytes, filename, contentType)
    } catch (_: Exception) {
        null
    }
}
