/*
 * Converts between the Room entities, the models read from Airtable, and the drafts and updates
 * built for export, one pure function per direction with no shared state. The fromRemote functions
 * build rows keyed by the Airtable id, the entityToModel and EntityToRow functions read them back,
 * and the toDraft and toUpdate functions turn a local row into an export payload. Product copies
 * go through produitFromRemote first and then duplicateProduitLocal, which resets identity and
 * sync flags.
 */
package com.example.appsalon.data.local

import com.example.appsalon.data.EquipeMember
import com.example.appsalon.data.Fournisseur
import com.example.appsalon.data.FournisseurDraft
import com.example.appsalon.data.InfoPays
import com.example.appsalon.data.ParametreRow
import com.example.appsalon.data.ProduitDraft
import com.example.appsalon.data.ProduitLite
import com.example.appsalon.data.ProduitUpdate
import com.example.appsalon.data.SalonRow
import com.example.appsalon.data.TypeProduitRow

/**
 * Conversions entre les entités Room, les modèles lus sur Airtable et les brouillons d'export.
 * Une fiche venue d'Airtable est gardée sous son ID d'enregistrement, synchronisée et non modifiée.
 */
object LocalMappers {

    /**
     * localCarteVisitePath is filled from pendingCarteVisiteLocalPath, the file not yet uploaded;
     * the estLocal, synchro and dirty flags and airtableRecordId are not passed to the model.
     */
    fun fournisseurEntityToModel(e: FournisseurLocalEntity): Fournisseur = Fournisseur(
        id = e.id,
        nom = e.nom,
        contact = e.contact,
        email = e.email,
        telephone = e.telephone,
        wechat = e.wechat,
        siteWeb = e.siteWeb,
        ville = e.ville,
        adresse = e.adresse,
        style = e.style,
        commentaire = e.commentaire,
        priorite = e.priorite,
        statut = e.statut,
        note = e.note,
        paysLinkIds = e.paysLinkIds,
        typeProduitLinkIds = e.typeProduitLinkIds,
        salonLinkIds = e.salonLinkIds,
        produitLinkIds = e.produitLinkIds,
        carteVisiteUrl = e.carteVisiteUrl,
        localCarteVisitePath = e.pendingCarteVisiteLocalPath,
        fournisseurLocalId = e.fournisseurLocalId,
        airtableDateModification = e.airtableDateModification,
        updatedAtMs = e.updatedAtMs,
    )

    /**
     * id and airtableRecordId both receive the Airtable id. The flags mark the row as synced and
     * unchanged (estLocal false, synchro true, dirty false). The pending local file path is kept
     * as pendingCarteVisiteLocalPath, so a round trip through fournisseurEntityToModel gives it
     * back as localCarteVisitePath.
     */
    fun fournisseurFromRemote(f: Fournisseur): FournisseurLocalEntity = FournisseurLocalEntity(
        id = f.id,
        airtableRecordId = f.id,
        nom = f.nom,
        contact = f.contact,
        email = f.email,
        telephone = f.telephone,
        wechat = f.wechat,
        siteWeb = f.siteWeb,
        ville = f.ville,
        adresse = f.adresse,
        style = f.style,
        commentaire = f.commentaire,
        priorite = f.priorite,
        statut = f.statut,
        note = f.note,
        paysLinkIds = f.paysLinkIds,
        typeProduitLinkIds = f.typeProduitLinkIds,
        salonLinkIds = f.salonLinkIds,
        produitLinkIds = f.produitLinkIds,
        carteVisiteUrl = f.carteVisiteUrl,
        pendingCarteVisiteLocalPath = f.localCarteVisitePath,
        fournisseurLocalId = f.fournisseurLocalId,
        estLocal = false,
        synchro = true,
        dirty = false,
        airtableDateModification = f.airtableDateModification,
    )

    /**
     * The draft carries no id, produitLinkIds or date fields, only the editable values and link
     * CSVs. A blank carteVisiteUrl such as " " becomes null, while a non-blank one is passed
     * unchanged.
     */
    fun fournisseurToDraft(e: FournisseurLocalEntity): FournisseurDraft = FournisseurDraft(
        nom = e.nom,
        contact = e.contact,
        email = e.email,
        telephone = e.telephone,
        wechat = e.wechat,
        siteWeb = e.siteWeb,
        ville = e.ville,
        adresse = e.adresse,
        style = e.style,
        commentaire = e.commentaire,
        priorite = e.priorite,
        statut = e.statut,
        note = e.note,
        paysLinkIds = e.paysLinkIds,
        typeProduitLinkIds = e.typeProduitLinkIds,
        salonLinkIds = e.salonLinkIds,
        carteVisiteUrl = e.carteVisiteUrl.takeIf { it.isNotBlank() },
        fournisseurLocalId = e.fournisseurLocalId,
    )

    /**
     * Unlike the supplier model, the product model keeps estLocal. pendingPhotoLocalPath becomes
     * localPhotoPath, and the dirty and synchro flags are not passed.
     */
    fun produitEntityToModel(e: ProduitLocalEntity): ProduitLite = ProduitLite(
        id = e.id,
        nom = e.nom,
        fournisseur = e.fournisseur,
        fournisseurRecordId = e.fournisseurRecordId,
        prixBrut = e.prixBrut,
        devise = e.devise,
        prixUsdValue = e.prixUsdValue,
        prixUsd = e.prixUsd,
        prixEur = e.prixEur,
        prixSocadis = e.prixSocadis,
        prixPublic = e.prixPublic,
        moq = e.moq,
        matiere = e.matiere,
        couleur = e.couleur,
        note = e.note,
        notes = e.notes,
        coupDeCoeur = e.coupDeCoeur,
        estLocal = e.estLocal,
        tauxDouane = e.tauxDouane,
        coefApproche = e.coefApproche,
        typeProduitLinkIds = e.typeProduitLinkIds,
        salonLinkIds = e.salonLinkIds,
        idProduit = e.idProduit,
        photoUrl = e.photoUrl,
        localPhotoPath = e.pendingPhotoLocalPath,
        fournisseurLocalId = e.fournisseurLocalId,
        airtableDateModification = e.airtableDateModification,
    )

    /**
     * With estLocal false, synchro true and dirty false, the row fails both parts of
     * ProduitLocalDao.getPendingExport (dirty = 1, or estLocal = 1 with synchro = 0). It is
     * therefore not exported until something sets dirty again.
     */
    fun produitFromRemote(p: ProduitLite): ProduitLocalEntity = ProduitLocalEntity(
        id = p.id,
        airtableRecordId = p.id,
        nom = p.nom,
        fournisseur = p.fournisseur,
        fournisseurRecordId = p.fournisseurRecordId,
        fournisseurLocalId = p.fournisseurLocalId,
        prixBrut = p.prixBrut,
        devise = p.devise,
        prixUsdValue = p.prixUsdValue,
        prixUsd = p.prixUsd,
        prixEur = p.prixEur,
        prixSocadis = p.prixSocadis,
        prixPublic = p.prixPublic,
        moq = p.moq,
        matiere = p.matiere,
        couleur = p.couleur,
        note = p.note,
        notes = p.notes,
        coupDeCoeur = p.coupDeCoeur,
        tauxDouane = p.tauxDouane,
        coefApproche = p.coefApproche,
        typeProduitLinkIds = p.typeProduitLinkIds,
        salonLinkIds = p.salonLinkIds,
        idProduit = p.idProduit,
        photoUrl = p.photoUrl,
        pendingPhotoLocalPath = p.localPhotoPath,
        estLocal = false,
        synchro = true,
        dirty = false,
        airtableDateModification = p.airtableDateModification,
    )

    /** Le prix USD saisi ; à défaut le prix USD affiché. */
    fun produitToUpdate(e: ProduitLocalEntity): ProduitUpdate = ProduitUpdate(
        fournisseurId = e.fournisseurRecordId,
        prixBrut = e.prixBrut,
        prixUsd = e.prixUsdValue.ifBlank { e.prixUsd },
        devise = e.devise,
        moq = e.moq,
        matiere = e.matiere,
        couleur = e.couleur,
        notes = e.notes,
        note = e.note,
        typeProduitLinkIds = e.typeProduitLinkIds,
        salonLinkIds = e.salonLinkIds,
        coupDeCoeur = e.coupDeCoeur,
        photoUrl = e.photoUrl.takeIf { it.isNotBlank() },
        fournisseurLocalId = e.fournisseurLocalId,
    )

    /**
     * USD price follows the same rule as produitToUpdate: prixUsdValue "" with prixUsd "12" sends
     * "12", and prixUsdValue "15" sends "15". No name, idProduit or record id goes into the draft,
     * and a blank photoUrl becomes null.
     */
    fun produitToDraft(e: ProduitLocalEntity): ProduitDraft = ProduitDraft(
        fournisseurId = e.fournisseurRecordId,
        matiere = e.matiere,
        couleur = e.couleur,
        prixBrut = e.prixBrut,
        prixUsd = e.prixUsdValue.ifBlank { e.prixUsd },
        devise = e.devise,
        moq = e.moq,
        note = e.note,
        notes = e.notes,
        typeProduitLinkIds = e.typeProduitLinkIds,
        salonLinkIds = e.salonLinkIds,
        coupDeCoeur = e.coupDeCoeur,
        photoUrl = e.photoUrl.takeIf { it.isNotBlank() },
        fournisseurLocalId = e.fournisseurLocalId,
    )

    /**
     * Copie locale sous [newId] : sans ID Airtable ni numéro produit, marquée locale et à exporter.
     */
    fun duplicateProduitLocal(src: ProduitLocalEntity, newId: String): ProduitLocalEntity = src.copy(
        id = newId,
        airtableRecordId = null,
        idProduit = 0,
        estLocal = true,
        synchro = false,
        dirty = true,
        airtableDateModification = "",
        updatedAtMs = System.currentTimeMillis(),
    )

    /**
     * The copy first gets every field of the remote product through produitFromRemote, then
     * duplicateProduitLocal sets estLocal true, synchro false and dirty true. That combination
     * puts the copy in getPendingExport's result, while the source row's flags are untouched.
     */
    fun duplicateProduitFromLite(src: ProduitLite, newId: String): ProduitLocalEntity =
        duplicateProduitLocal(produitFromRemote(src), newId)

    /**
     * The InfoPays pair copies id, pays, region and fob both ways, so a round trip gives back an
     * equal InfoPays.
     */
    fun infoPaysEntityToModel(e: InfoPaysLocalEntity): InfoPays =
        InfoPays(id = e.id, pays = e.pays, region = e.region, fob = e.fob)

    fun infoPaysFromRemote(p: InfoPays): InfoPaysLocalEntity =
        InfoPaysLocalEntity(id = p.id, pays = p.pays, region = p.region, fob = p.fob)

    /**
     * All twelve salon fields are copied as they are, and the link id fields stay in their stored
     * form; salonFromRemote mirrors this field for field.
     */
    fun salonEntityToRow(e: SalonLocalEntity): SalonRow = SalonRow(
        id = e.id,
        nomDuSalon = e.nomDuSalon,
        session = e.session,
        salonLabel = e.salonLabel,
        dateDebut = e.dateDebut,
        dateFin = e.dateFin,
        ville = e.ville,
        pays = e.pays,
        tauxDollar = e.tauxDollar,
        equipeLinkIds = e.equipeLinkIds,
        fournisseurLinkIds = e.fournisseurLinkIds,
        produitLinkIds = e.produitLinkIds,
    )

    fun salonFromRemote(s: SalonRow): SalonLocalEntity = SalonLocalEntity(
        id = s.id,
        nomDuSalon = s.nomDuSalon,
        session = s.session,
        salonLabel = s.salonLabel,
        dateDebut = s.dateDebut,
        dateFin = s.dateFin,
        ville = s.ville,
        pays = s.pays,
        tauxDollar = s.tauxDollar,
        equipeLinkIds = s.equipeLinkIds,
        fournisseurLinkIds = s.fournisseurLinkIds,
        produitLinkIds = s.produitLinkIds,
    )

    /**
     * tauxDouane and coefApproche are copied unchanged both ways; nothing here copies them onto
     * products' own tauxDouane and coefApproche.
     */
    fun typeProduitEntityToRow(e: TypeProduitLocalEntity): TypeProduitRow =
        TypeProduitRow(id = e.id, name = e.name, tauxDouane = e.tauxDouane, coefApproche = e.coefApproche)

    fun typeProduitFromRemote(t: TypeProduitRow): TypeProduitLocalEntity =
        TypeProduitLocalEntity(id = t.id, name = t.name, tauxDouane = t.tauxDouane, coefApproche = t.coefApproche)

    /**
     * The member's salonLinkIds are copied as they are; equipeFromRemote below mirrors the same
     * five fields.
     */
    fun equipeEntityToModel(e: EquipeLocalEntity): EquipeMember =
        EquipeMember(id = e.id, nom = e.nom, email = e.email, role = e.role, salonLinkIds = e.salonLinkIds)

    fun equipeFromRemote(m: EquipeMember): EquipeLocalEntity =
        EquipeLocalEntity(id = m.id, nom = m.nom, email = m.email, role = m.role, salonLinkIds = m.salonLinkIds)

    fun parametreEntityToRow(e: ParametreLocalEntity): ParametreRow =
        ParametreRow(id = e.id, saisonCible = e.saisonCible, tauxDollar = e.tauxDollar)

    /**
     * updatedAtMs is not passed, so the entity's default stamps the moment this row is built, not
     * any time read from Airtable.
     */
    fun parametreFromRemote(r: ParametreRow): ParametreLocalEntity =
        ParametreLocalEntity(id = r.id, saisonCible = r.saisonCible, tauxDollar = r.tauxDollar)
}
