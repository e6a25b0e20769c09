/*
 * Defines a Room row for a supplier in table fournisseurs_local, keyed by the string id.
 * airtableRecordId is nullable, so a row can be stored before it has one.
 */
package com.example.appsalon.data.local

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Every field except id, airtableRecordId and nom has a default, so a caller may pass only those
 * three. updatedAtMs defaults to construction time in epoch milliseconds.
 */
@Entity(tableName = "fournisseurs_local")
data class FournisseurLocalEntity(
    @PrimaryKey val id: String,
    val airtableRecordId: String?,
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
    val pendingCarteVisiteLocalPath: String = "",
    val fournisseurLocalId: String = "",
    val estLocal: Boolean = false,
    val synchro: Boolean = false,
    val dirty: Boolean = false,
    val airtableDateModification: String = "",
    val updatedAtMs: Long = System.currentTimeMillis()
)
