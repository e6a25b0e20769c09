package com.example.appsalon.data.local

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface SalonLocalDao {
    /**
     * NOCASE makes the order ignore letter case.
     */
    @Query("SELECT * FROM Salons ORDER BY nom COLLATE NOCASE ASC")
    suspend fun getAll(): List<SalonLocalEntity>

    @Query("SELECT * FROM Salons WHERE id = :id LIMIT 1")
    suspend fun getById(id: String): SalonLocalEntity?

    @Query("SELECT COUNT(*) FROM Salons")
    suspend fun count(): Int

    /**
     * REPLACE deletes then reinserts a row whose id already exists, so rows in the list overwrite
     * local ones entirely.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsertAll(entities: List<SalonLocalEntity>)

    @Query("DELETE FROM Salons")
    suspend fun clear()
}
