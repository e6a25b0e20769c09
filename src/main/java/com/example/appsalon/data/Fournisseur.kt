/*
 * Holds one supplier record as an immutable value; only id and nom are required, and every other
 * field defaults to empty, 0 or 0L.
 */
package com.example.appsalon.data

/**
 * Equality and copy cover all fields, so records sharing an id but differing in updatedAtMs are
 * unequal.
 */
data class Fournisseur(
    val id: String,
    val nom: String,
    val contact: String = "",
    val email: String = "",
    val telephone: String = "",
    val wechat: String = "",
    val siteWeb: String = "",
    val ville: String = "",
    val adresse: String = "",
    val style: String = "",
    val commentaire: String = "",
    val priorite: String = "",
    val statut: String = "",
    val note: Int = 0,
    val paysLinkIds: String = "",
    val typeProduitLinkIds: String = "",
    val salonLinkIds: String = "",
    val produitLinkIds: String = "",
    val carteVisiteUrl: String = "",
    val localCarteVisitePath: String = "",
    val fournisseurLocalId: String = "",
    val airtableDateModification: String = "",
    val updatedAtMs: Long = 0L
)
