package com.example.appsalon.data

/** Formulaire brouillon d'un fournisseur (liens = IDs CSV Airtable). */
data class FournisseurDraft(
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
    val carteVisiteUrl: String? = null,
    val fournisseurLocalId: String = "",
)
