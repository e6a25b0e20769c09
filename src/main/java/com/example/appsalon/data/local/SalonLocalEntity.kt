/*
 * Room entity for one locally stored salon, keyed by a text id; every other text column defaults
 * to an empty string, so a row can be built from the id alone.
 */
package com.example.appsalon.data.local

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * updatedAtMs defaults to the clock time when the object is constructed, not when Room writes it.
 */
@Entity(tableName = "salons_local")
data class SalonLocalEntity(
    @PrimaryKey val id: String,
    val nomDuSalon: String = "",
    val session: String = "",
    val salonLabel: String = "",
    val dateDebut: String = "",
    val dateFin: String = "",
    val ville: String = "",
    val pays: String = "",
    val tauxDollar: String = "",
    val equipeLinkIds: String = "",
    val fournisseurLinkIds: String = "",
    val produitLinkIds: String = "",
    val updatedAtMs: Long = System.currentTimeMillis()
)
