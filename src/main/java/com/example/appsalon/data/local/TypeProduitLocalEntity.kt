package com.example.appsalon.data.local

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * updatedAtMs defaults to when the object is constructed, not when it is stored; a REPLACE upsert
 * overwrites the whole row.
 */
@Entity(tableName = "types_produit_local")
data class TypeProduitLocalEntity(
        @PrimaryKey
        val id: String, // Identifiant unique du type
        val name: String = "", // Nom du type
        val tauxDouane: String = "", // Taux de douane applicable
        val coefApproche: String = "", // Coefficient d'approche
        val updatedAtMs: Long = System.currentTimeMillis()
)
