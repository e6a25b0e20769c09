/*
 * Room data access for the fournisseurs_local table: suspend lookups by row id, local id or
 * Airtable record id, selection of dirty and pending-export rows, replace-on-conflict upserts,
 * deletes and a row count. Every method suspends, so callers run them from coroutines.
 */
package com.example.appsalon.data.local

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface FournisseurLocalDao {
    @Query("SELECT * FROM fournisseurs_local")
    suspend fun getAll(): List<FournisseurLocalEntity>

    /**
     * Lookups return null when no row matches, and LIMIT 1 keeps only one row if the column holds
     * duplicates.
     */
    @Query("SELECT * FROM fournisseurs_local WHERE id = :id LIMIT 1")
    suspend fun getById(id: String): FournisseurLocalEntity?

    @Query("SELECT * FROM fournisseurs_local WHERE fournisseurLocalId = :localId LIMIT 1")
    suspend fun getByFournisseurLocalId(localId: String): FournisseurLocalEntity?

    @Query("SELECT * FROM fournisseurs_local WHERE airtableRecordId = :rid LIMIT 1")
    suspend fun getByAirtableId(rid: String): FournisseurLocalEntity?

    @Query("SELECT * FROM fournisseurs_local WHERE dirty = 1")
    suspend fun getDirty(): List<FournisseurLocalEntity>

    /**
     * Unlike getDirty, this also returns rows created locally and never synced (estLocal = 1 AND
     * synchro = 0), like the produits query.
     */
    @Query("SELECT * FROM fournisseurs_local WHERE dirty = 1 OR (estLocal = 1 AND synchro = 0)")
    suspend fun getPendingExport(): List<FournisseurLocalEntity>

    /**
     * REPLACE removes any row with the same primary key and inserts this one, so the whole stored
     * row is overwritten.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsert(entity: FournisseurLocalEntity)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsertAll(entities: List<FournisseurLocalEntity>)

    /**
     * Deleting an id with no row does nothing.
     */
    @Query("DELETE FROM fournisseurs_local WHERE id = :id")
    suspend fun deleteById(id: String)

    @Query("DELETE FROM fournisseurs_local")
    suspend fun clear()

    @Query("SELECT COUNT(*) FROM fournisseurs_local")
    suspend fun count(): Int
}
