/*
 * Pushes every locally pending supplier (fournisseur) and then every pending product to Airtable,
 * and returns a SyncReport. A row that already has an Airtable record id is updated; a row without
 * one is created, then stored again locally under the new id. A pending card or photo is uploaded
 * before the field update or right after the create. Supplier ids created here are passed to local
 * products before the product loop reads its pending rows. After both loops, the modification
 * dates of the exported records are read back once, and the counters and messages become the
 * report.
 */
package com.example.appsalon.data.local

import com.example.appsalon.data.AirtableClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Export local → Airtable. */
internal suspend fun LocalSyncService.exportToAirtableWork(token: String): SyncReport = withContext(Dispatchers.IO) {
    // One client, built from the token, is used for every call in this run, including the final
    // read-back.
    val client = AirtableClient(token)
    // expF and expP count records that reached Airtable; err is raised next to every entry added
    // to errors, so the two always match.
    var expF = 0
    var expP = 0
    var err = 0
    val errors = mutableListOf<String>()
    // Only records that Airtable accepted are collected here; these lists drive the read-back and
    // the closing sentence of the message.
    val exportedFournisseurAirtableIds = mutableListOf<String>()
    val exportedProduitAirtableIds = mutableListOf<String>()

    // Each row has its own try block, so an exception counts one error and the loop moves on to
    // the next row.
    for (f0 in fourDao.getPendingExport()) {
        try {
            val rid = f0.airtableRecordId
            // A non-null record id takes the update path; null means the record has never been
            // created on Airtable.
            if (rid != null) {
                var f = f0
                if (f.pendingCarteVisiteLocalPath.isNotBlank()) {
                    val newUrl = uploadPendingCarteVisite(client, rid, f.pendingCarteVisiteLocalPath)
                    // Either way execution goes on to the field update: a null result means the
                    // upload failed, a blank one that it succeeded without returning a URL, so the
                    // existing carteVisiteUrl is kept.
                    if (newUrl != null) {
                        // Carte envoyée : les champs modifiés hors ligne sont envoyés ensuite.
                        val url = if (newUrl.isBlank()) f.carteVisiteUrl else newUrl
                        // Clearing pendingCarteVisiteLocalPath here is what makes cardSent true
                        // further down.
                        f = f.copy(
                            carteVisiteUrl = url,
                            pendingCarteVisiteLocalPath = "",
                            estLocal = false,
                            synchro = true,
                            dirty = false,
                        )
                    }
                }
                // The update sends f, which carries the new card URL only if the upload succeeded.
                val ok = client.updateFournisseur(rid, LocalMappers.fournisseurToDraft(f))
                if (ok) {
                    // A card whose upload failed is still pending: the row stays to export, which retries it.
                    val cardSent = f.pendingCarteVisiteLocalPath.isBlank()
                    // Example: the upload returned null, so the path is still set and the row is
                    // saved with synchro false and dirty true; otherwise it is saved as synchro
                    // true and dirty false.
                    fourDao.upsert(f.copy(estLocal = false, synchro = cardSent, dirty = !cardSent))
                    exportedFournisseurAirtableIds += rid
                    expF++
                } else {
                    // Nothing is written locally on refusal, so the stored row keeps its pending
                    // path and flags and is picked up again by a later export.
                    err++
                    errors += "Fournisseur «${f.nom}» [${f.id}] : mise à jour Airtable refusée (vérifiez les champs / token)."
                }
            } else {
                // The create is built from the unmodified f0, before any card upload, because the
                // upload needs the new record id.
                val (newId, msg) = client.createFournisseur(LocalMappers.fournisseurToDraft(f0))
                if (newId.isNullOrBlank()) {
                    err++
                    errors += "Fournisseur «${f0.nom}» [${f0.id}] : création refusée — ${msg ?: "erreur inconnue"}"
                } else {
                    val oldId = f0.id
                    // The local id becomes the Airtable id, so the row saved below is a new key,
                    // not an overwrite.
                    var merged = f0.copy(airtableRecordId = newId, id = newId, estLocal = false)
                    val pendingAfterCreate = f0.pendingCarteVisiteLocalPath
                    if (pendingAfterCreate.isNotBlank()) {
                        val url = uploadPendingCarteVisite(client, newId, pendingAfterCreate)
                        merged = if (url != null) {
                            merged.copy(
                                carteVisiteUrl = if (url.isBlank()) merged.carteVisiteUrl else url,
                                pendingCarteVisiteLocalPath = "",
                                synchro = true,
                                dirty = false,
                            )
                        } else {
                            // Envoi de la carte échoué : reste à exporter.
                            merged.copy(synchro = false, dirty = true)
                        }
                    } else {
                        merged = merged.copy(synchro = true, dirty = false)
                    }
                    // The row under the old local id is deleted before the merged row is upserted,
                    // so only one copy of the supplier is left.
                    fourDao.deleteById(oldId)
                    fourDao.upsert(merged)
                    // Runs after the new row is saved, so products linked to the old local id can
                    // be pointed at the new Airtable id before the product loop.
                    propagateFournisseurAirtableIdToProduits(merged)
                    exportedFournisseurAirtableIds += newId
                    expF++
                }
            }
        } catch (e: Exception) {
            err++
            errors += "Fournisseur «${f0.nom}» [${f0.id}] : ${e.message ?: e.javaClass.simpleName}"
        }
    }
    for (p0 in prodDao.getPendingExport()) {
        try {
            val rid = p0.airtableRecordId
            if (rid != null) {
                var p = p0
                if (p.pendingPhotoLocalPath.isNotBlank()) {
                    val newUrl = uploadPendingProduitPhoto(client, rid, p.pendingPhotoLocalPath)
                    if (newUrl != null) {
                        // Photo envoyée : les champs modifiés hors ligne sont envoyés ensuite.
                        val url = if (newUrl.isBlank()) p.photoUrl else newUrl
                        p = p.copy(
                            photoUrl = url,
                            pendingPhotoLocalPath = "",
                            estLocal = false,
                            synchro = true,
                            dirty = false,
                        )
                    }
                }
                // The supplier link is resolved again at export time, so a supplier created
                // earlier in this run can be linked.
                val (ok, er) = client.updateProduit(
                    rid,
                    LocalMappers.produitToUpdate(p).copy(fournisseurId = resolveProduitFournisseurAirtableId(p)),
                )
                if (ok) {
                    // A photo whose upload failed is still pending: the row stays to export, which retries it.
                    val photoSent = p.pendingPhotoLocalPath.isBlank()
                    prodDao.upsert(p.copy(estLocal = false, synchro = photoSent, dirty = !photoSent))
                    exportedProduitAirtableIds += rid
                    expP++
                } else {
                    err++
                    errors += "Produit «${p.nom}» [${p.id}] : ${er ?: "mise à jour Airtable refusée."}"
                }
            } else {
                // Resolved once and reused, so the value sent to Airtable is the same one stored
                // locally in the merged row.
                val resolvedFour = resolveProduitFournisseurAirtableId(p0)
                val draft = LocalMappers.produitToDraft(p0).copy(fournisseurId = resolvedFour)
                val (newId, msg) = client.createProduit(draft)
                if (newId.isNullOrBlank()) {
                    err++
                    errors += "Produit «${p0.nom}» [${p0.id}] : création refusée — ${msg ?: "erreur inconnue"}"
                } else {
                    val oldId = p0.id
                    // fournisseurRecordId keeps its old value when resolution returned blank, so a
                    // failed lookup does not erase the local link.
                    var merged = p0.copy(
                        airtableRecordId = newId,
                        id = newId,
                        fournisseurRecordId = if (resolvedFour.isBlank()) p0.fournisseurRecordId else resolvedFour,
                        estLocal = false,
                    )
                    val pendingAfterCreate = p0.pendingPhotoLocalPath
                    if (pendingAfterCreate.isNotBlank()) {
                        val url = uploadPendingProduitPhoto(client, newId, pendingAfterCreate)
                        merged = if (url != null) {
                            merged.copy(
                                photoUrl = if (url.isBlank()) merged.photoUrl else url,
                                pendingPhotoLocalPath = "",
                                synchro = true,
                                dirty = false,
                            )
                        } else {
                            // Envoi de la photo échoué : reste à exporter.
                            merged.copy(synchro = false, dirty = true)
                        }
                    } else {
                        merged = merged.copy(synchro = true, dirty = false)
                    }
                    // Reprend le nom renvoyé par Airtable, sauf s'il est vide ou signale une erreur.
                    val remote = client.getProduitById(newId)
                    if (remote != null) {
                        val remoteNom = remote.nom.trim()
                        // Example: a remote name of "  Shampoing " is trimmed to "Shampoing" and
                        // kept; an error marker or an empty name keeps the local name.
                        val useNom = if (isAirtableNomError(remoteNom)) {
                            merged.nom
                        } else if (remoteNom.isBlank()) {
                            merged.nom
                        } else {
                            remoteNom
                        }
                        merged = merged.copy(nom = useNom)
                    }
                    // Same order as for suppliers: delete the old local id, then save the merged
                    // row under the Airtable id.
                    prodDao.deleteById(oldId)
                    prodDao.upsert(merged)
                    exportedProduitAirtableIds += newId
                    expP++
                }
            }
        } catch (e: Exception) {
            // An exception raised after a create returned an id skips the local save, so the local
            // row stays under its old id.
            err++
            errors += "Produit «${p0.nom}» [${p0.id}] : ${e.message ?: e.javaClass.simpleName}"
        }
    }
    // The DATE MODIFICATION copies are read back only when at least one record reached Airtable,
    // so a run in which every record failed makes no extra calls.
    if (exportedFournisseurAirtableIds.isNotEmpty() || exportedProduitAirtableIds.isNotEmpty()) {
        refreshAirtableModificationAfterExport(
            client,
            exportedFournisseurAirtableIds,
            exportedProduitAirtableIds,
        )
    }
    // The second sentence is added under the same condition as the read-back, so it appears only
    // when that call was made.
    val msg = buildString {
        if (errors.isEmpty()) append("Export terminé.")
        else append("Export terminé avec ${errors.size} erreur(s).")
        if (exportedFournisseurAirtableIds.isNotEmpty() || exportedProduitAirtableIds.isNotEmpty()) {
            append(" DATE MODIFICATION des fiches exportées relue depuis Airtable.")
        }
    }
    // exportErrorDetails is a copy of errors, and exportErrors equals its size.
    SyncReport(
        message = msg,
        exportedFournisseurs = expF,
        exportedProduits = expP,
        exportErrors = err,
        exportErrorDetails = errors.toList(),
    )
}
