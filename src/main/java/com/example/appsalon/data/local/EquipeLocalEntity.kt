/*
 * Room row of equipe_local, keyed by a string id; text fields default to empty.
 */
package com.example.appsalon.data.local

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * updatedAtMs takes the clock time when the object is built.
 */
@Entity(tableName = "equipe_local")
data class EquipeLocalEntity(
    @PrimaryKey val id: String,
    val nom: String = "",
    val email: String = "",
    val role: String = "",
    val salonLinkIds: String = "",
    val updatedAtMs: Long = System.currentTimeMillis()
)
