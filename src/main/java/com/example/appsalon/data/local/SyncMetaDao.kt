/*
 * Gives read and replace access to the sync_meta table, which the query treats as holding a single
 * row.
 */
package com.example.appsalon.data.local

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface SyncMetaDao {
    /**
     * Returns null until a row with id 1 exists; upsert replaces a row that has the same primary
     * key.
     */
    @Query("SELECT * FROM sync_meta WHERE id = 1 LIMIT 1")
    suspend fun getOne(): SyncMetaEntity?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsert(entity: SyncMetaEntity)
}
