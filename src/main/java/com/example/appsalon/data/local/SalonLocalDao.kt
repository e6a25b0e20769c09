/*
 * Reads, counts, bulk-upserts and wipes rows of the salons_local table through Room suspend
 * queries.
 */
package com.example.appsalon.data.local

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface SalonLocalDao {
    /**
     * Case-insensitive ordering keeps names that differ only in letter case together.
     */
    @Query("SELECT * FROM salons_local ORDER BY nomDuSalon COLLATE NOCASE ASC")
    suspend fun getAll(): List<SalonLocalEntity>

    /**
     * Returns null when no row matches the id.
     */
    @Query("SELECT * FROM salons_local WHERE id = :id LIMIT 1")
    suspend fun getById(id: String): SalonLocalEntity?

    @Query("SELECT COUNT(*) FROM salons_local")
    suspend fun count(): Int

    /**
     * A row whose primary key already exists is replaced as a whole, not merged.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsertAll(entities: List<SalonLocalEntity>)

    @Query("DELETE FROM salons_local")
    suspend fun clear()
}
