/*
 * Copies data from Airtable into the local Room database in one pass on the IO dispatcher.
 * Suppliers are handled first, then products: each is fetched incrementally when the sync metadata
 * holds a saved watermark. Rows whose local copy is flagged dirty are skipped, and each watermark
 * is advanced and stored right after its batch. The reference tables are then cleared and fully
 * reloaded. Images are cached only for records written in this pass, and only for the kinds
 * fetched incrementally. The result is summed up in a SyncReport.
 */
package com.example.appsalon.data.local

import com.example.appsalon.data.AirtableClient
import com.example.appsalon.data.Fournisseur
import com.example.appsalon.data.ProduitLite
import com.example.appsalon.data.isoUtcMinusBufferForIsAfter
import com.example.appsalon.data.maxIso8601Utc
import com.example.appsalon.data.maxIsoInList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Airtable → Room : tables référentielles (Info pays, Salons, etc.) + fournisseurs + produits.
 *
 * Les images ne sont téléchargées que pour les lignes réellement apportées par ce passage :
 * import incrémental → seulement les fiches aspirées à cette exécution ;
 * import complet → aucune image.
 */
internal suspend fun LocalSyncService.importFromAirtableWork(token: String): SyncReport =
    withContext(Dispatchers.IO) {
        val client = AirtableClient(token)
        // When no metadata row exists, a default one is created and stored first, so every later
        // copy and upsert acts on a persisted row.
        var meta = syncMetaDao.getOne() ?: SyncMetaEntity().also { syncMetaDao.upsert(it) }

        // A blank watermark means a full import. This flag also decides image caching and the
        // wording of the mode note.
        val fourIncremental = meta.fournisseurModifiedSinceIso.isNotBlank()
        // The watermark is trimmed and passed through isoUtcMinusBufferForIsAfter. A blank
        // watermark becomes null, so no date filter is sent.
        val fourList = client.listAllFournisseurs(
            modifiedAfterIso = meta.fournisseurModifiedSinceIso.trim().takeIf { it.isNotEmpty() }
                ?.let { isoUtcMinusBufferForIsAfter(it) }
        )
        var impF = 0
        var skipF = 0
        /** Fournisseurs écrits en table (hors fiches protégées par dirty). */
        val fourImportedForCache = mutableListOf<Fournisseur>()
        fourList.forEach { f ->
            val ex = fourDao.getByAirtableId(f.id)
            // A missing local row (ex is null) fails this check and is imported. Only an existing
            // dirty row is counted as skipped, and it is left out of the image batch.
            if (ex?.dirty == true) {
                skipF++
                return@forEach
            }
            fourDao.upsert(LocalMappers.fournisseurFromRemote(f))
            impF++
            fourImportedForCache += f
        }
        // The new watermark combines the old one with the latest modification date of the whole
        // fetched list, dirty rows included. A skipped row is therefore not fetched again until it
        // changes remotely.
        meta = meta.copy(
            fournisseurModifiedSinceIso = maxIso8601Utc(
                meta.fournisseurModifiedSinceIso,
                maxIsoInList(fourList.map { it.airtableDateModification })
            )
        )
        // It is saved before products are fetched, so supplier progress is kept even if the
        // product step fails.
        syncMetaDao.upsert(meta)

        val produitIncremental = meta.produitModifiedSinceIso.isNotBlank()
        val prodOutcome = client.listAllProduitsWithOutcome(
            modifiedAfterIso = meta.produitModifiedSinceIso.trim().takeIf { it.isNotEmpty() }
                ?.let { isoUtcMinusBufferForIsAfter(it) }
        )
        // A fetch error takes precedence over the empty-result hint. In both cases the loop below
        // still runs on whatever items were returned.
        val prodImportDetail = when {
            prodOutcome.error != null ->
                "Produits: ${prodOutcome.error}"
            prodOutcome.items.isEmpty() ->
                "Produits: 0 ligne (table ${prodOutcome.tableId}). Si la base en contient : vérifier l’id dans AirtableConfig ou ajouter le scope schema.bases:read au token pour le bon id de table."
            else -> null
        }

        var impP = 0
        var skipP = 0
        val prodImportedForCache = mutableListOf<ProduitLite>()
        prodOutcome.items.forEach { p ->
            val ex = prodDao.getByAirtableId(p.id)
            if (ex?.dirty == true) {
                skipP++
                return@forEach
            }
            prodDao.upsert(LocalMappers.produitFromRemote(p))
            impP++
            prodImportedForCache += p
        }
        // The product watermark advances the same way as the supplier one, from every returned
        // item.
        meta = meta.copy(
            produitModifiedSinceIso = maxIso8601Utc(
                meta.produitModifiedSinceIso,
                maxIsoInList(prodOutcome.items.map { it.airtableDateModification })
            )
        )
        syncMetaDao.upsert(meta)

        // Reference tables are never incremental and ignore dirty flags. Each pass clears them and
        // reloads them. When the fetch returns nothing, the isNotEmpty guard skips upsertAll and
        // the table stays empty.
        infoPaysDao.clear()
        val ipRows = client.listAllInfoPays().map { LocalMappers.infoPaysFromRemote(it) }
        if (ipRows.isNotEmpty()) infoPaysDao.upsertAll(ipRows)

        salonDao.clear()
        val salRows = client.listAllSalonsFull().map { LocalMappers.salonFromRemote(it) }
        if (salRows.isNotEmpty()) salonDao.upsertAll(salRows)

        typeProduitDao.clear()
        val tpRows = client.listAllTypeProduitRows().map { LocalMappers.typeProduitFromRemote(it) }
        if (tpRows.isNotEmpty()) typeProduitDao.upsertAll(tpRows)

        equipeDao.clear()
        val eqRows = client.listAllEquipe().map { LocalMappers.equipeFromRemote(it) }
        if (eqRows.isNotEmpty()) equipeDao.upsertAll(eqRows)

        parametreDao.clear()
        val parRows = client.listAllParametre().map { LocalMappers.parametreFromRemote(it) }
        if (parRows.isNotEmpty()) parametreDao.upsertAll(parRows)

        // For example, a full supplier import with incremental products caches images only for the
        // products written in this pass. Two full imports skip caching and report 0 cached, 0
        // errors.
        val imgPair = if (!fourIncremental && !produitIncremental) {
            0 to 0
        } else {
            val fourForImg = if (fourIncremental) fourImportedForCache else emptyList()
            val produitsForImg = if (produitIncremental) prodImportedForCache else emptyList()
            cacheImagesForImportedBatch(fourForImg, produitsForImg)
        }

        val modeNote = buildString {
            if (fourIncremental) append("Fournisseurs : import incrémental. ")
            else append("Fournisseurs : import complet. ")
            if (produitIncremental) append("Produits : import incrémental. ")
            else append("Produits : import complet. ")
            if (!fourIncremental && !produitIncremental) {
                append("Images : aucun téléchargement automatique (import complet) — utiliser « Images » pour tout mettre en cache.")
            } else {
                append("Images : cache uniquement pour les fiches importées ci-dessus (pas de téléchargement massif).")
            }
        }
        // Reference counts are fetched row counts. imgPair holds images cached first and cache
        // errors second.
        SyncReport(
            message = "Import terminé. $modeNote",
            importedFournisseurs = impF,
            skippedFournisseursDirty = skipF,
            importedProduits = impP,
            skippedProduitsDirty = skipP,
            produitsImportDetail = prodImportDetail,
            importedInfoPays = ipRows.size,
            importedSalons = salRows.size,
            importedTypeProduit = tpRows.size,
            importedEquipe = eqRows.size,
            importedParametre = parRows.size,
            imagesCached = imgPair.first,
            imageCacheErrors = imgPair.second
        )
    }
