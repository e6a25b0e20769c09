/*
 * Room DAO over the equipe_local table, offering a full read, a row count, a full delete, and a
 * bulk insert where conflicting rows replace the existing ones.
 */
package com.example.appsalon.data.local

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface EquipeLocalDao {
    @Query("SELECT * FROM equipe_local")
    suspend fun getAll(): List<EquipeLocalEntity>

    @Query("DELETE FROM equipe_local")
    suspend fun clear()

    @Query("SELECT COUNT(*) FROM equipe_local")
    suspend fun count(): Int

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsertAll(entities: List<EquipeLocalEntity>)
}
