/*
 * Loads downscaled product thumbnails on the IO dispatcher. An existing local photo file is used
 * first. Otherwise the first entry of photoUrl is looked up in the repository's cached path, then
 * passed to resolvePhotoProduitLocalPath, and only an existing file is decoded. Decoding reads the
 * bounds first, then decodes with a power-of-two sample size aimed at 256 px.
 */
package com.example.appsalon

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.example.appsalon.data.ProduitLite
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object ProductThumbnailLoader {

    private const val MAX_EDGE_PX = 256

    /**
     * Entries may be separated by commas, semicolons or newlines, so "  , a.jpg; b.jpg" yields
     * "a.jpg", and input with no non-blank entry yields "".
     */
    fun firstPhotoUrl(photoUrlRaw: String): String {
        val s = photoUrlRaw.trim()
        if (s.isBlank()) return ""
        return s.split(Regex("[,;\\n]+"))
            .map { it.trim() }
            .firstOrNull { it.isNotBlank() }
            .orEmpty()
    }

    fun hasPhotoSource(p: ProduitLite): Boolean {
        if (p.localPhotoPath.isNotBlank()) return true
        return firstPhotoUrl(p.photoUrl).isNotBlank()
    }

    suspend fun loadThumbnail(app: AppSalonApplication, p: ProduitLite): Bitmap? = withContext(Dispatchers.IO) {
        // A missing local file falls back to the remote photo.
        if (p.localPhotoPath.isNotBlank()) {
            val f = File(p.localPhotoPath)
            if (f.exists()) return@withContext decodeSampledFile(f.absolutePath)
        }
        val url = firstPhotoUrl(p.photoUrl)
        if (url.isBlank()) return@withContext null
        val repo = app.localDataRepository
        val cached = repo.getCachedProduitPhotoPath(p.id, url)
        if (cached != null && File(cached).exists()) {
            decodeSampledFile(cached)
        } else {
            // When this resolves no path, or a path to a missing file, the result is null.
            repo.resolvePhotoProduitLocalPath(p.id, url)?.takeIf { File(it).exists() }?.let { decodeSampledFile(it) }
        }
    }

    private fun decodeSampledFile(path: String): Bitmap? {
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(path, bounds)
        val opts = BitmapFactory.Options().apply {
            inSampleSize = computeInSampleSize(bounds, MAX_EDGE_PX, MAX_EDGE_PX)
            inJustDecodeBounds = false
        }
        return BitmapFactory.decodeFile(path, opts)
    }

    private fun computeInSampleSize(options: BitmapFactory.Options, reqW: Int, reqH: Int): Int {
        // Unknown bounds, as after a failed bounds read, keep full size.
        val h = options.outHeight.takeIf { it > 0 } ?: return 1
        val w = options.outWidth.takeIf { it > 0 } ?: return 1
        var inSampleSize = 1
        if (h > reqH || w > reqW) {
            val halfH = h / 2
            val halfW = w / 2
            // Doubling continues while both half-edges still reach the target, so 1000×800 gives
            // halves 500 and 400, which passes at 1 and fails at 2 (200 < 256). The result is 2,
            // decoding to 500×400.
            while (halfH / inSampleSize >= reqH && halfW / inSampleSize >= reqW) {
                inSampleSize *= 2
            }
        }
        return inSampleSize.coerceAtLeast(1)
    }
}
