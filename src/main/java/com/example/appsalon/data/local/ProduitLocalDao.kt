/*
 * Room queries on produits_local keyed by the local id, with a second lookup by airtableRecordId.
 * The inserts replace any row sharing the primary key, and getPendingExport selects the rows an
 * export must still send.
 */
package com.example.appsalon.data.local

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

/** DAO de la table produits_local ; implémenté par ProduitLocalDao_Impl. */
@Dao
interface ProduitLocalDao {
    /**
     * NOCASE folds only ASCII letters, so "abc" and "ABC" sort together, but accented names
     * compare by their raw characters.
     */
    @Query("SELECT * FROM produits_local ORDER BY nom COLLATE NOCASE ASC")
    suspend fun getAll(): List<ProduitLocalEntity>

    @Query("SELECT * FROM produits_local WHERE id = :id LIMIT 1")
    suspend fun getById(id: String): ProduitLocalEntity?

    @Query("SELECT * FROM produits_local WHERE airtableRecordId = :rid LIMIT 1")
    suspend fun getByAirtableId(rid: String): ProduitLocalEntity?

    @Query("SELECT COUNT(*) FROM produits_local")
    suspend fun count(): Int

    /** Modifiés depuis la dernière synchro, ou créés en local et jamais synchronisés. */
    @Query("SELECT * FROM produits_local WHERE dirty = 1 OR (estLocal = 1 AND synchro = 0)")
    suspend fun getPendingExport(): List<ProduitLocalEntity>

    /**
     * REPLACE removes the stored row with the same id and inserts this entity whole, so every
     * column takes the value from the given entity.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsert(entity: ProduitLocalEntity)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsertAll(entities: List<ProduitLocalEntity>)

    @Query("DELETE FROM produits_local")
    suspend fun clear()

    @Query("DELETE FROM produits_local WHERE id = :id")
    suspend fun deleteById(id: String)
}
