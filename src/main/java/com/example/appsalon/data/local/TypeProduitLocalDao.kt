package com.example.appsalon.data.local

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

/**
 * DAO Room pour les types de produits - acces a la base de donnees locale
 */
@Dao
interface TypeProduitLocalDao {
    /**
     * Deletes every row unconditionally, so calling it before upsertAll leaves only the new list.
     */
    @Query("DELETE FROM types_produit_local")
    suspend fun clear()

    @Query("SELECT COUNT(*) FROM types_produit_local")
    suspend fun count(): Int

    @Query("SELECT * FROM types_produit_local")
    suspend fun getAll(): List<TypeProduitLocalEntity>

    /**
     * Returns null when no row has this id, since id is the primary key and matches at most one
     * row.
     */
    @Query("SELECT * FROM types_produit_local WHERE id = :id")
    suspend fun getById(id: String): TypeProduitLocalEntity?

    // Insere ou remplace les types existants
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsertAll(entities: List<TypeProduitLocalEntity>)
}
