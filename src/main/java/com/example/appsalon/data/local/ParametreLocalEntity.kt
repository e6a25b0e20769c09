package com.example.appsalon.data.local

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Ligne de la table PARAMETTRE (saison cible, taux du dollar). updatedAtMs defaults to when the
 * object is built.
 */
@Entity(tableName = "parametres_local")
data class ParametreLocalEntity(
    @PrimaryKey val id: String,
    val saisonCible: String = "",
    val tauxDollar: String = "",
    val updatedAtMs: Long = System.currentTimeMillis()
)
