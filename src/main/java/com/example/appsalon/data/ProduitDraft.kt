/*
 * Only fournisseurId is required, and every other field defaults to empty text, 0, false or null.
 * Values such as prixUsd and moq stay unparsed strings, and copy() changes single fields.
 */
package com.example.appsalon.data

data class ProduitDraft(
    val fournisseurId: String,
    val matiere: String = "",
    val couleur: String = "",
    val prixBrut: String = "",
    val prixUsd: String = "",
    val devise: String = "",
    val moq: String = "",
    val note: Int = 0,
    val notes: String = "",
    val typeProduitLinkIds: String = "",
    val salonLinkIds: String = "",
    val coupDeCoeur: Boolean = false,
    val photoUrl: String? = null,
    val fournisseurLocalId: String = "",
)
