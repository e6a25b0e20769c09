package com.example.appsalon.data.local

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Entité Room pour Produits.
 * Table SQLite : produits_local
 */
@Entity(tableName = "produits_local")
data class ProduitLocalEntity(
    @PrimaryKey val id: String,
    val airtableRecordId: String?,
    val nom: String,
    val fournisseur: String = "",
    val fournisseurRecordId: String = "",  // recordId du fournisseur
    val fournisseurLocalId: String = "",   // id local du fournisseur parent
    val prixBrut: String = "",
    val devise: String = "",
    val prixUsdValue: String = "",  // Prix USD dans la devise d'origine
    val prixUsd: String = "",
    val prixEur: String = "",
    val prixSocadis: String = "",
    val prixPublic: String = "",
    val moq: String = "",
    val matiere: String = "",
    val couleur: String = "",
    val note: Int = 0,
    val notes: String = "",
    val coupDeCoeur: Boolean = false,
    val tauxDouane: String = "",  // Taux de douane du produit
    val coefApproche: String = "",  // Coefficient d'approche du produit
    val typeProduitLinkIds: String = "", // JSON array des record IDs Airtable
    val salonLinkIds: String = "",       // JSON array des record IDs Airtable
    val idProduit: Int = 0,
    val photoUrl: String = "",
    val pendingPhotoLocalPath: String = "",
    val estLocal: Boolean = false,
    val synchro: Boolean = false,
    val dirty: Boolean = false,
    val airtableDateModification: String = "",
    val updatedAtMs: Long = System.currentTimeMillis()
)
