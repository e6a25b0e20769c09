/*
 * Defines a Room row for table info_pays_local, keyed by id, whose text columns default to empty
 * strings.
 */
package com.example.appsalon.data.local

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * updatedAtMs is set at construction unless given.
 */
@Entity(tableName = "info_pays_local")
data class InfoPaysLocalEntity(
    @PrimaryKey val id: String,
    val pays: String = "",
    val region: String = "",
    val fob: String = "",
    val updatedAtMs: Long = System.currentTimeMillis()
)
