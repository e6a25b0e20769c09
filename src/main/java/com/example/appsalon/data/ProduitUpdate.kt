/*
 * Carries a product's editable values, mostly as text, with only fournisseurId required. Link ids
 * are each held as one string. Every other field defaults to empty, zero, false or null.
 */
package com.example.appsalon.data

data class ProduitUpdate(
    val fournisseurId: String,
    val prixBrut: String = "",
    val prixUsd: String = "",
    val devise: String = "",
    val moq: String = "",
    val matiere: String = "",
    val couleur: String = "",
    val notes: String = "",
    val note: Int = 0,
    val typeProduitLinkIds: String = "",
    val salonLinkIds: String = "",
    val coupDeCoeur: Boolean = false,
    val photoUrl: String? = null,
    /** Identifiant local de la fiche fournisseur ; vide par défaut. */
    val fournisseurLocalId: String = "",
)
