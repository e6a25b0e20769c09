package com.example.appsalon.data.local

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface FournisseurLocalDao {
    @Query("SELECT * FROM fournisseurs")
    suspend fun getAll(): List<FournisseurLocalEntity>

    /**
     * LIMIT 1 returns null when no row has this id.
     */
    @Query("SELECT * FROM fournisseurs WHERE id = :id LIMIT 1")
    suspend fun getById(id: String): FournisseurLocalEntity?

    @Query("SELECT * FROM fournisseurs WHERE fournisseurId = :localId LIMIT 1")
    suspend fun getByFournisseurLocalId(localId: String): FournisseurLocalEntity?

    @Query("SELECT * FROM fournisseurs WHERE airtableId = :rid LIMIT 1")
    suspend fun getByAirtableId(rid: String): FournisseurLocalEntity?

    @Query("SELECT * FROM fournisseurs WHERE is_dirty = 1 AND local_status IN ('DISPONIBLE', 'ARCHIVE')")
    suspend fun getDirty(): List<FournisseurLocalEntity>

    /**
     * Unlike getDirty, this ignores is_dirty, so every DISPONIBLE or ARCHIVE row is returned,
     * including ones already synced.
     */
    @Query("SELECT * FROM fournisseurs WHERE local_status IN ('DISPONIBLE', 'ARCHIVE')")
    suspend fun getPendingExport(): List<FournisseurLocalEntity>

    /**
     * REPLACE deletes the clashing row and inserts a new one, so columns the given entity leaves
     * at defaults overwrite stored values.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsert(entity: FournisseurLocalEntity)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsertAll(entities: List<FournisseurLocalEntity>)

    @Query("DELETE FROM fournisseurs WHERE id = :id")
    suspend fun deleteById(id: String)

    /**
     * Removes every supplier row, dirty ones included.
     */
    @Query("DELETE FROM fournisseurs")
    suspend fun clear()

    @Query("SELECT COUNT(*) FROM fournisseurs")
    suspend fun count(): Int
}
