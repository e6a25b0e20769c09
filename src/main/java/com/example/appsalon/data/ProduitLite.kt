/*
 * Holds one product record as an immutable value, with nearly every field, prices included, kept
 * as a String rather than a parsed number.
 */
package com.example.appsalon.data

/**
 * Only id and nom are required; every other field defaults to an empty string, zero or false, so
 * partial records can be built, and the generated copy() changes single fields without mutating
 * the original.
 */
data class ProduitLite(
    val id: String,
    val nom: String,
    val fournisseur: String = "",
    val fournisseurRecordId: String = "",
    val prixBrut: String = "",
    val devise: String = "",
    val prixUsdValue: String = "",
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
    val estLocal: Boolean = false,
    val tauxDouane: String = "",
    val coefApproche: String = "",
    val typeProduitLinkIds: String = "",
    val salonLinkIds: String = "",
    val idProduit: Int = 0,
    val photoUrl: String = "",
    val localPhotoPath: String = "",
    val fournisseurLocalId: String = "",
    val salonTauxDollar: String = "",
    val airtableDateModification: String = ""
)
