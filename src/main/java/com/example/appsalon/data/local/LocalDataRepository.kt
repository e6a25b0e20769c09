/*
 * Reads and writes a local store of suppliers, products and reference tables, turning DAO entities
 * from AppDatabase into app models through LocalMappers, and resolves attachment files through
 * AttachmentCacheManager. Product reads add a euro price for locally created products, computed
 * from the linked product type's duty and cost factors and the linked salon's dollar rate.
 * Supplier edits are written in one of two ways: after a remote save they clear the pending-upload
 * flags, and offline they set them so a later sync can pick the row up.
 */
package com.example.appsalon.data.local

import com.example.appsalon.data.EquipeMember
import com.example.appsalon.data.Fournisseur
import com.example.appsalon.data.FournisseurDraft
import com.example.appsalon.data.InfoPays
import com.example.appsalon.data.ParametreRow
import com.example.appsalon.data.ProduitLite
import com.example.appsalon.data.ProduitPrixEurCalculator
import com.example.appsalon.data.SalonRow
import com.example.appsalon.data.TypeProduitRow
import com.example.appsalon.data.parseAirtableRecordIds

class LocalDataRepository(
    private val db: AppDatabase,
    private val attachmentCache: AttachmentCacheManager,
) {

    /**
     * These are getters, so every use of one of these properties asks db for its DAO again rather
     * than keeping a DAO in a field.
     */
    private val fourDao get() = db.fournisseurLocalDao()
    private val prodDao get() = db.produitLocalDao()
    private val infoPaysDao get() = db.infoPaysLocalDao()
    private val salonDao get() = db.salonLocalDao()
    private val typeProduitDao get() = db.typeProduitLocalDao()
    private val equipeDao get() = db.equipeLocalDao()
    private val parametreDao get() = db.parametreLocalDao()

    suspend fun countFournisseurs(): Int = fourDao.count()

    suspend fun countProduits(): Int = prodDao.count()

    suspend fun getAllFournisseurs(): List<Fournisseur> =
        fourDao.getAll().map { LocalMappers.fournisseurEntityToModel(it) }

    /**
     * The type and salon tables are each read once and indexed by id, so building prices for every
     * product costs one map lookup per product instead of two queries per product.
     */
    suspend fun getAllProduits(): List<ProduitLite> {
        val entities = prodDao.getAll()
        val types = typeProduitDao.getAll().associateBy { it.id }
        val salons = salonDao.getAll().associateBy { it.id }
        return entities.map { e ->
            val base = LocalMappers.produitEntityToModel(e)
            enrichLocalProduitIfNeeded(e, base, types, salons)
        }
    }

    /**
     * The local primary id is tried first and the Airtable record id second, so callers can pass
     * either one and get the same supplier.
     */
    suspend fun getFournisseurById(id: String): Fournisseur? {
        fourDao.getById(id)?.let { return LocalMappers.fournisseurEntityToModel(it) }
        return fourDao.getByAirtableId(id)?.let { LocalMappers.fournisseurEntityToModel(it) }
    }

    suspend fun getProduitById(id: String): ProduitLite? {
        // Uses the same two-step lookup as getFournisseurById and returns null only when neither
        // id matches.
        val e = prodDao.getById(id) ?: prodDao.getByAirtableId(id) ?: return null
        val base = LocalMappers.produitEntityToModel(e)
        // Products that are not local return straight away without loading the type and salon
        // tables.
        if (!e.estLocal) return base
        val types = typeProduitDao.getAll().associateBy { it.id }
        val salons = salonDao.getAll().associateBy { it.id }
        return enrichLocalProduitIfNeeded(e, base, types, salons)
    }

    private fun enrichLocalProduitIfNeeded(
        e: ProduitLocalEntity,
        base: ProduitLite,
        types: Map<String, TypeProduitLocalEntity>,
        salons: Map<String, SalonLocalEntity>,
    ): ProduitLite {
        // This check is repeated here because getAllProduits passes every product through this
        // method, not only the local ones.
        if (!e.estLocal) return base
        // Only the first linked id counts. An empty link list gives null, both lookups are
        // skipped, and every rate below becomes a blank string.
        val typeId = parseAirtableRecordIds(e.typeProduitLinkIds).firstOrNull()
        val salonId = parseAirtableRecordIds(e.salonLinkIds).firstOrNull()
        val tp = typeId?.let { types[it] }
        val sal = salonId?.let { salons[it] }
        val td = tp?.tauxDouane.orEmpty().trim()
        val ca = tp?.coefApproche.orEmpty().trim()
        val tauSalon = sal?.tauxDollar.orEmpty().trim()
        // Missing type or salon data reaches the calculator as blank strings. When the calculator
        // returns null, the price already stored on the product is kept.
        val computed =
            ProduitPrixEurCalculator.computeFormatted(e.prixUsdValue, tauSalon, td, ca)
        // A found type replaces tauxDouane and coefApproche even when its values are blank. For
        // example, a type with tauxDouane "" gives "" in the result, not base.tauxDouane.
        // salonTauxDollar is always overwritten with the trimmed salon rate, which is blank when
        // there is no salon.
        return base.copy(
            prixEur = computed ?: base.prixEur,
            estLocal = true,
            tauxDouane = if (tp != null) tp.tauxDouane else base.tauxDouane,
            coefApproche = if (tp != null) tp.coefApproche else base.coefApproche,
            salonTauxDollar = tauSalon,
        )
    }

    suspend fun getCachedAttachmentPathOrNull(remoteUrl: String): String? =
        attachmentCache.getCachedLocalPathOrNull(remoteUrl)

    suspend fun getCachedProduitPhotoPath(recordId: String, photoUrl: String): String? =
        attachmentCache.getCachedLocalPathForRecordField("produit", recordId, "photo", photoUrl)

    /**
     * A blank URL returns null without asking the cache. Cache entries are keyed by entity kind,
     * record id, field name and URL.
     */
    suspend fun resolveCarteVisiteLocalPath(recordId: String, remoteUrl: String): String? {
        if (remoteUrl.isBlank()) return null
        return attachmentCache.resolveLocalPath("fournisseur", recordId, "carte_visite", remoteUrl)
    }

    suspend fun resolvePhotoProduitLocalPath(recordId: String, remoteUrl: String): String? {
        if (remoteUrl.isBlank()) return null
        return attachmentCache.resolveLocalPath("produit", recordId, "photo", remoteUrl)
    }

    /**
     * The entity is stored exactly as given, with no change to its sync flags or timestamp.
     */
    suspend fun upsertProduitLocal(entity: ProduitLocalEntity) {
        prodDao.upsert(entity)
    }

    suspend fun upsertFournisseurLocal(entity: FournisseurLocalEntity) {
        fourDao.upsert(entity)
    }

    /**
     * Unlike the reads, this looks up the Airtable id first. If no row matches, it returns without
     * writing anything. The result marks the row as synced and clean, and
     * pendingCarteVisiteLocalPath is left as it was stored.
     */
    suspend fun mergeFournisseurFromEditDraft(
        airtableRecordId: String,
        draft: FournisseurDraft,
    ) {
        val e = fourDao.getByAirtableId(airtableRecordId)
            ?: fourDao.getById(airtableRecordId)
            ?: return
        // A null or blank URL in the draft keeps the stored card URL, so an edit that leaves the
        // field empty does not erase it.
        val carteVisiteUrl = draft.carteVisiteUrl?.takeIf { it.isNotBlank() } ?: e.carteVisiteUrl
        fourDao.upsert(
            e.copy(
                nom = draft.nom,
                contact = draft.contact,
                email = draft.email,
                telephone = draft.telephone,
                wechat = draft.wechat,
                siteWeb = draft.siteWeb,
                ville = draft.ville,
                adresse = draft.adresse,
                style = draft.style,
                commentaire = draft.commentaire,
                priorite = draft.priorite,
                statut = draft.statut,
                note = draft.note,
                paysLinkIds = draft.paysLinkIds,
                typeProduitLinkIds = draft.typeProduitLinkIds,
                salonLinkIds = draft.salonLinkIds,
                carteVisiteUrl = carteVisiteUrl,
                estLocal = false,
                synchro = true,
                dirty = false,
                updatedAtMs = System.currentTimeMillis(),
            ),
        )
    }

    suspend fun saveFournisseurEditOffline(
        fPrev: Fournisseur,
        draft: FournisseurDraft,
        pendingCarteNewPath: String,
    ) {
        val id = fPrev.id
        val e = fourDao.getByAirtableId(id) ?: fourDao.getById(id)
        // The branches are checked in order. A newly picked local file empties the remote URL.
        // Otherwise the draft URL is used, then the stored row's URL, then fPrev's URL.
        val carteUrl = when {
            pendingCarteNewPath.isNotBlank() -> ""
            !draft.carteVisiteUrl.isNullOrBlank() -> draft.carteVisiteUrl
            e != null -> e.carteVisiteUrl
            else -> fPrev.carteVisiteUrl
        }
        // A new pending file replaces any earlier one. Without a new file, the stored row's
        // pending path is kept, or fPrev's local path when there is no row.
        val localCarte = when {
            pendingCarteNewPath.isNotBlank() -> pendingCarteNewPath
            e != null -> e.pendingCarteVisiteLocalPath
            else -> fPrev.localCarteVisitePath
        }
        // Marking synchro=false and dirty=true flags the row for the next upload; the
        // merge path does the opposite after a successful remote save.
        val merged = if (e != null) {
            // copy keeps every field the draft does not carry, such as estLocal and
            // produitLinkIds, as they are in the stored row.
            e.copy(
                nom = draft.nom,
                contact = draft.contact,
                email = draft.email,
                telephone = draft.telephone,
                wechat = draft.wechat,
                siteWeb = draft.siteWeb,
                ville = draft.ville,
                adresse = draft.adresse,
                style = draft.style,
                commentaire = draft.commentaire,
                priorite = draft.priorite,
                statut = draft.statut,
                note = draft.note,
                paysLinkIds = draft.paysLinkIds,
                typeProduitLinkIds = draft.typeProduitLinkIds,
                salonLinkIds = draft.salonLinkIds,
                carteVisiteUrl = carteUrl,
                pendingCarteVisiteLocalPath = localCarte,
                synchro = false,
                dirty = true,
                updatedAtMs = System.currentTimeMillis(),
            )
        } else {
            // With no stored row, a new one is built whose local id and Airtable id are both
            // fPrev.id. Product links and the local supplier id are copied from fPrev.
            FournisseurLocalEntity(
                id = id,
                airtableRecordId = id,
                nom = draft.nom,
                contact = draft.contact,
                email = draft.email,
                telephone = draft.telephone,
                wechat = draft.wechat,
                siteWeb = draft.siteWeb,
                ville = draft.ville,
                adresse = draft.adresse,
                style = draft.style,
                commentaire = draft.commentaire,
                priorite = draft.priorite,
                statut = draft.statut,
                note = draft.note,
                paysLinkIds = draft.paysLinkIds,
                typeProduitLinkIds = draft.typeProduitLinkIds,
                salonLinkIds = draft.salonLinkIds,
                produitLinkIds = fPrev.produitLinkIds,
                carteVisiteUrl = carteUrl,
                pendingCarteVisiteLocalPath = localCarte,
                fournisseurLocalId = fPrev.fournisseurLocalId,
                estLocal = false,
                synchro = false,
                dirty = true,
                updatedAtMs = System.currentTimeMillis(),
            )
        }
        // Upsert replaces a row with the same key or inserts a new one, so both branches end in a
        // single write.
        fourDao.upsert(merged)
    }

    /**
     * Each of these reference-table readers loads the whole table and maps it row by row. An empty
     * table gives an empty list.
     */
    suspend fun getAllInfoPaysLocal(): List<InfoPays> =
        infoPaysDao.getAll().map { LocalMappers.infoPaysEntityToModel(it) }

    suspend fun getAllSalonsLocal(): List<SalonRow> =
        salonDao.getAll().map { LocalMappers.salonEntityToRow(it) }

    suspend fun getAllTypeProduitLocal(): List<TypeProduitRow> =
        typeProduitDao.getAll().map { LocalMappers.typeProduitEntityToRow(it) }

    suspend fun getAllEquipeLocal(): List<EquipeMember> =
        equipeDao.getAll().map { LocalMappers.equipeEntityToModel(it) }

    suspend fun getAllParametreLocal(): List<ParametreRow> =
        parametreDao.getAll().map { LocalMappers.parametreEntityToRow(it) }

    /**
     * Listes id/libellé pour pickers (type produit, salons).
     */
    suspend fun getTypeProduitPickerPairsLocal(): List<Pair<String, String>> =
        typeProduitDao.getAll().map { e ->
            e.id to e.name.ifBlank { e.id }
        }

    /**
     * The label falls back from salonLabel to nomDuSalon to the id. For example, a salon with both
     * names blank and id "recX" shows "recX" in the picker.
     */
    suspend fun getSalonPickerPairsLocal(): List<Pair<String, String>> =
        salonDao.getAll().map { e ->
            val label = e.salonLabel.ifBlank { e.nomDuSalon }
            e.id to label.ifBlank { e.id }
        }
}
