/*
 * Room access to parametres_local: read every row, empty the table, or insert a list with rows of
 * the same id replaced.
 */
package com.example.appsalon.data.local

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface ParametreLocalDao {
    @Query("SELECT * FROM parametres_local")
    suspend fun getAll(): List<ParametreLocalEntity>

    @Query("DELETE FROM parametres_local")
    suspend fun clear()

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsertAll(entities: List<ParametreLocalEntity>)
}
