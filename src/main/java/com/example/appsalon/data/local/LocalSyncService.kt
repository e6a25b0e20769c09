/*
 * Synchronises supplier and product records between Airtable and the local Room database. The
 * public suspend entry points switch to the IO dispatcher and hand the work to the import and
 * export routines. Internal helpers resolve supplier links, copy Airtable modification dates back
 * after an export, and count or upload image attachments. Image counting returns a pair of
 * (resolved, unresolved) paths from the attachment cache. A pending upload reads a local file,
 * picks a MIME type from its extension, sends the bytes, deletes the file on success and returns a
 * URL.
 */
package com.example.appsalon.data.local

import com.example.appsalon.data.AirtableClient
import com.example.appsalon.data.Fournisseur
import com.example.appsalon.data.ProduitLite
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Synchronisation **Airtable ↔ base Room**.
 */
class LocalSyncService(
    private val db: AppDatabase,
    private val attachmentCache: AttachmentCacheManager,
) {

    /**
     * The import runs on Dispatchers.IO, so it is safe to call from the main thread.
     */
    suspend fun importFromAirtable(token: String): SyncReport = withContext(Dispatchers.IO) {
        importFromAirtableWork(token)
    }

    suspend fun exportToAirtable(token: String): SyncReport = withContext(Dispatchers.IO) {
        exportToAirtableWork(token)
    }

    /**
     * The token is ignored, because only local rows are read and Airtable is never queried. Counts
     * come from cacheAllImagesInternal.
     */
    suspend fun syncImagesOnly(@Suppress("UNUSED_PARAMETER") token: String): SyncReport = withContext(Dispatchers.IO) {
        val img = cacheAllImagesInternal()
        SyncReport(
            message = "Images mises en cache (toutes les fiches locales).",
            imagesCached = img.first,
            imageCacheErrors = img.second,
        )
    }

    /**
     * A blank name is never an error. A name such as "#ERROR!" matches. A name containing the
     * quoted word "error" also matches, because the ERROR check ignores case and that word
     * satisfies it.
     */
    internal fun isAirtableNomError(nom: String): Boolean {
        val n = nom.trim()
        if (n.isEmpty()) return false
        if (n.contains("#ERROR", ignoreCase = true)) return true
        if (n.contains("\"error\"") && n.contains("ERROR", ignoreCase = true)) return true
        return false
    }

    /**
     * Toujours un id `rec…` Airtable si possible (lien record), jamais le [ProduitLocalEntity.fournisseurLocalId] seul.
     */
    internal suspend fun resolveProduitFournisseurAirtableId(e: ProduitLocalEntity): String {
        // Lookups run in order. A raw "rec…" value is returned as is. Otherwise the supplier is
        // found by its local id, and then the raw value is tried as a local row id. With raw ""
        // and fournisseurLocalId "F1", only the F1 lookup runs.
        val raw = e.fournisseurRecordId.trim()
        if (raw.startsWith("rec")) return raw
        if (e.fournisseurLocalId.isNotBlank()) {
            db.fournisseurLocalDao().getByFournisseurLocalId(e.fournisseurLocalId)
                ?.airtableRecordId?.takeIf { it.isNotBlank() }?.let { return it }
        }
        if (raw.isNotBlank()) {
            db.fournisseurLocalDao().getById(raw)?.airtableRecordId?.takeIf { it.isNotBlank() }?.let { return it }
        }
        return ""
    }

    /**
     * Relit les dates de modification Airtable des fiches exportées et les reporte en local.
     * Les curseurs de synchronisation incrémentale n’avancent qu’à l’import : des fiches modifiées
     * par d’autres depuis le dernier import restent ainsi à importer.
     */
    internal suspend fun refreshAirtableModificationAfterExport(
        client: AirtableClient,
        fourIds: List<String>,
        prodIds: List<String>,
    ) {
        // Ids whose date cannot be read are skipped; an id is matched first as an Airtable id,
        // then as a local id.
        fourIds.distinct().forEach { id ->
            val iso = client.getFournisseurDateModificationIso(id) ?: return@forEach
            // Only the date field changes; the rest of the row is copied unchanged.
            db.fournisseurLocalDao().getByAirtableId(id)?.let { db.fournisseurLocalDao().upsert(it.copy(airtableDateModification = iso)) }
                ?: db.fournisseurLocalDao().getById(id)?.let { db.fournisseurLocalDao().upsert(it.copy(airtableDateModification = iso)) }
        }
        prodIds.distinct().forEach { id ->
            val iso = client.getProduitDateModificationIso(id) ?: return@forEach
            db.produitLocalDao().getByAirtableId(id)?.let { db.produitLocalDao().upsert(it.copy(airtableDateModification = iso)) }
                ?: db.produitLocalDao().getById(id)?.let { db.produitLocalDao().upsert(it.copy(airtableDateModification = iso)) }
        }
    }

    /**
     * A null or blank Airtable id, or a blank local id, makes this a no-op. It scans every
     * product. Only products whose link differs are rewritten, so a second call with the same
     * supplier writes nothing.
     */
    internal suspend fun propagateFournisseurAirtableIdToProduits(f: FournisseurLocalEntity) {
        val airtableId = f.airtableRecordId?.trim() ?: return
        if (airtableId.isBlank() || f.fournisseurLocalId.isBlank()) return
        db.produitLocalDao().getAll().forEach { p ->
            if (p.fournisseurLocalId == f.fournisseurLocalId && p.fournisseurRecordId != airtableId) {
                db.produitLocalDao().upsert(p.copy(fournisseurRecordId = airtableId))
            }
        }
    }

    /**
     * Counts use the remote batch, with URLs trimmed. Blank URLs count as neither success nor
     * failure. Example: two suppliers with cards, one of which resolves, plus three products, two
     * with photos that both resolve and one blank, gives (3, 1).
     */
    internal suspend fun cacheImagesForImportedBatch(fournisseurs: List<Fournisseur>, produits: List<ProduitLite>): Pair<Int, Int> {
        var ok = 0
        var missing = 0
        fournisseurs.forEach { f ->
            val url = f.carteVisiteUrl.trim()
            if (url.isNotBlank()) {
                if (attachmentCache.resolveLocalPath("fournisseur", f.id, "carte_visite", url) != null) ok++ else missing++
            }
        }
        produits.forEach { p ->
            val url = p.photoUrl.trim()
            if (url.isNotBlank()) {
                if (attachmentCache.resolveLocalPath("produit", p.id, "photo", url) != null) ok++ else missing++
            }
        }
        return ok to missing
    }

    /**
     * Uses every local row and its stored URL untrimmed. A URL of only spaces is therefore passed
     * to the cache rather than skipped.
     */
    private suspend fun cacheAllImagesInternal(): Pair<Int, Int> {
        var ok = 0
        var missing = 0
        db.fournisseurLocalDao().getAll().forEach { e ->
            if (e.carteVisiteUrl.isNotBlank()) {
                if (attachmentCache.resolveLocalPath("fournisseur", e.id, "carte_visite", e.carteVisiteUrl) != null) ok++ else missing++
            }
        }
        db.produitLocalDao().getAll().forEach { e ->
            if (e.photoUrl.isNotBlank()) {
                if (attachmentCache.resolveLocalPath("produit", e.id, "photo", e.photoUrl) != null) ok++ else missing++
            }
        }
        return ok to missing
    }

    /**
     * Returns "" when the file is absent or empty, so there is nothing to send. Returns null when
     * the upload fails, and the pending file is left in place. Otherwise it returns the photo URL,
     * or "" if that cannot be read.
     */
    internal suspend fun uploadPendingProduitPhoto(
        client: AirtableClient,
        recordId: String,
        pendingPath: String,
    ): String? {
        val f = File(pendingPath)
        if (!f.exists() || f.length() == 0L) return ""
        // A file without an extension is sent as "photo.jpg". The extension is matched
        // case-insensitively, so "PNG" gives image/png, while "jpeg" and unknown types give
        // image/jpeg.
        val ext = f.extension.ifBlank { "jpg" }
        val mime = when (ext.lowercase()) {
            "png" -> "image/png"
            "gif" -> "image/gif"
            "webp" -> "image/webp"
            "heic", "heif" -> "image/heic"
            else -> "image/jpeg"
        }
        val bytes = f.readBytes()
        val (ok, uploadedUrl) = client.uploadProductPhotoBinary(recordId, bytes, "photo.$ext", mime)
        if (!ok) {
            return null
        }
        // The delete result and any throwable are ignored; success is reported even if the file
        // remains.
        try {
            f.delete()
        } catch (_: Throwable) {
        }
        // The upload answers the record's attachments, the new file last; without it the URL is read
        // back from the record, and "" means the record or its photo could not be read.
        return uploadedUrl ?: client.getProduitById(recordId)?.photoUrl?.takeIf { it.isNotBlank() } ?: ""
    }

    /**
     * Same contract as uploadPendingProduitPhoto, applied to a supplier's business card and sent
     * as "carte.<ext>".
     */
    internal suspend fun uploadPendingCarteVisite(
        client: AirtableClient,
        recordId: String,
        pendingPath: String,
    ): String? {
        val f = File(pendingPath)
        if (!f.exists() || f.length() == 0L) return ""
        val ext = f.extension.ifBlank { "jpg" }
        val mime = when (ext.lowercase()) {
            "png" -> "image/png"
            "gif" -> "image/gif"
            "webp" -> "image/webp"
            "heic", "heif" -> "image/heic"
            else -> "image/jpeg"
        }
        val bytes = f.readBytes()
        val (ok, uploadedUrl) = client.uploadFournisseurCarteVisiteBinary(recordId, bytes, "carte.$ext", mime)
        if (!ok) {
            return null
        }
        try {
            f.delete()
        } catch (_: Throwable) {
        }
        // Without a URL from the upload, the card URL is read back from the supplier record. A
        // blank or unreadable result gives "".
        return uploadedUrl ?: client.getFournisseurById(recordId)?.carteVisiteUrl?.takeIf { it.isNotBlank() } ?: ""
    }

    /**
     * Each getter asks db for the DAO on every access instead of keeping a reference.
     */
    internal val fourDao get() = db.fournisseurLocalDao()
    internal val prodDao get() = db.produitLocalDao()
    internal val infoPaysDao get() = db.infoPaysLocalDao()
    internal val salonDao get() = db.salonLocalDao()
    internal val typeProduitDao get() = db.typeProduitLocalDao()
    internal val equipeDao get() = db.equipeLocalDao()
    internal val parametreDao get() = db.parametreLocalDao()
    internal val syncMetaDao get() = db.syncMetaDao()
}
