/*
 * Provides suspending Room access to info_pays_local: read all, bulk upsert, count and wipe.
 */
package com.example.appsalon.data.local

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Upsert

@Dao
interface InfoPaysLocalDao {
    /**
     * Sorts by pays, ignoring ASCII case.
     */
    @Query("SELECT * FROM info_pays_local ORDER BY pays COLLATE NOCASE")
    suspend fun getAll(): List<InfoPaysLocalEntity>

    /**
     * Inserts new ids and replaces rows whose id already exists.
     */
    @Upsert
    suspend fun upsertAll(entities: List<InfoPaysLocalEntity>)

    @Query("SELECT COUNT(*) FROM info_pays_local")
    suspend fun count(): Int

    @Query("DELETE FROM info_pays_local")
    suspend fun clear()
}
