/*
 * Stores a single row, with the id defaulting to 1 as getOne expects, and two modified-since
 * strings starting empty.
 */
package com.example.appsalon.data.local

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "sync_meta")
data class SyncMetaEntity(
    @PrimaryKey val id: Int = 1,
    val fournisseurModifiedSinceIso: String = "",
    val produitModifiedSinceIso: String = ""
)
