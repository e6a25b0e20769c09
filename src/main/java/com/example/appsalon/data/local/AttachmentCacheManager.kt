/*
 * Keeps a disk cache of remote attachment files, with one DAO row per download linking a URL to a
 * local path and to an (entity type, record id, field key) triple. Lookups go by URL, or by URL
 * and then by triple. resolveLocalPath calls downloadAndStore on a miss. A row counts as a hit
 * only while its file exists and is non-empty, so a deleted or truncated file reads as a miss.
 */
package com.example.appsalon.data.local

import android.content.Context
import java.io.File
import java.security.MessageDigest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request

class AttachmentCacheManager(
    private val appContext: Context,
    private val dao: AttachmentCacheDao
) {
    private val http = OkHttpClient()

    /**
     * Created lazily on first use under the app's private files directory, and mkdirs makes sure
     * the folder exists before any write.
     */
    private val rootDir: File by lazy {
        File(appContext.filesDir, "attachments_cache").apply { mkdirs() }
    }

    /**
     * SHA-256 yields 32 bytes, which is 64 hex characters, and only the first 48 are kept, so a
     * given URL always maps to the same file name.
     */
    private fun hashKey(url: String): String {
        val md = MessageDigest.getInstance("SHA-256")
        val h = md.digest(url.toByteArray(Charsets.UTF_8))
        return h.joinToString("") { "%02x".format(it) }.take(48)
    }

    suspend fun getCachedLocalPathOrNull(remoteUrl: String): String? {
        val url = remoteUrl.trim()
        if (url.isBlank()) return null
        val e = dao.getByUrl(url) ?: return null
        val f = File(e.localPath)
        return if (f.exists() && f.length() > 0L) e.localPath else null
    }

    suspend fun getCachedLocalPathForRecordField(entityType: String, recordId: String, fieldKey: String, preferredRemoteUrl: String): String? {
        // Priority 1: exact URL cache hit.
        val url = preferredRemoteUrl.trim()
        if (url.isNotBlank()) {
            val byUrl = getCachedLocalPathOrNull(url)
            if (byUrl != null) return byUrl
        }

        // Priority 2: fallback by (entity_type, record_id, field_key).
        if (recordId.isBlank()) return null
        // Falls back to the DAO's latest row for this record field, so a file cached under a
        // different URL can still be served.
        val e = dao.getLatestByRecordField(entityType, recordId, fieldKey) ?: return null
        val f = File(e.localPath)
        return if (f.exists() && f.length() > 0L) e.localPath else null
    }

    suspend fun resolveLocalPath(entityType: String, recordId: String, fieldKey: String, remoteUrl: String): String? {
        if (remoteUrl.isBlank()) return null
        val cached = getCachedLocalPathOrNull(remoteUrl)
        if (cached != null) return cached
        return downloadAndStore(entityType, recordId, fieldKey, remoteUrl)
    }

    suspend fun downloadAndStore(entityType: String, recordId: String, fieldKey: String, remoteUrl: String): String? {
        return withContext(Dispatchers.IO) {
            if (remoteUrl.isBlank()) return@withContext null
            try {
                val req = Request.Builder().url(remoteUrl).get().build()
                http.newCall(req).execute().use { r ->
                    if (!r.isSuccessful) return@withContext null
                    val bytes = r.body?.bytes() ?: return@withContext null
                    // A case-insensitive substring test in this order means "a.PNG?s=1" gives png,
                    // "a.gif.png" gives png, and anything else, including ".jpeg", gives jpg.
                    val ext = when {
                        remoteUrl.contains(".png", true) -> "png"
                        remoteUrl.contains(".webp", true) -> "webp"
                        remoteUrl.contains(".gif", true) -> "gif"
                        else -> "jpg"
                    }
                    val name = hashKey(remoteUrl) + "." + ext
                    val out = File(rootDir, name)
                    // The file is written before its row is inserted, so a failed write leaves no
                    // row for it, and downloading the same URL again overwrites the same file.
                    out.writeBytes(bytes)
                    dao.insert(
                        AttachmentCacheEntity(
                            entityType = entityType,
                            recordId = recordId,
                            fieldKey = fieldKey,
                            remoteUrl = remoteUrl,
                            localPath = out.absolutePath,
                            pendingUpload = false
                        )
                    )
                    out.absolutePath
                }
            } catch (e: Exception) {
                // Any exception from the request, body read, write or insert yields null, the same
                // as a non-success response.
                null
            }
        }
    }

    /**
     * Does nothing when no row exists for the triple; otherwise writes a copy with the new URL,
     * pendingUpload cleared and fetchedAtMs set to now.
     */
    suspend fun markRemoteUrl(entityType: String, recordId: String, fieldKey: String, url: String) {
        val existing = dao.getByRecordField(entityType, recordId, fieldKey)
        if (existing != null) {
            dao.insert(
                existing.copy(
                    remoteUrl = url,
                    pendingUpload = false,
                    fetchedAtMs = System.currentTimeMillis()
                )
            )
        }
    }
}
