/*
 * Room DAO over the cache_airtable_file table. It supports lookup by remote URL or by record
 * field, listing of pending uploads, upsert and delete by cacheId.
 */
package com.example.appsalon.data.local

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface AttachmentCacheDao {
    @Query(
        """
        SELECT * FROM cache_airtable_file
        WHERE remoteUrl = :url
        LIMIT 1
        """,
    )
    /**
     * LIMIT 1 returns a single row, or null when no row has that URL.
     */
    suspend fun getByUrl(
        url: String,
    ): AttachmentCacheEntity?

    @Query(
        """
        SELECT * FROM cache_airtable_file
        WHERE entityType = :type AND recordId = :recordId AND fieldKey = :field AND localPath != ''
        ORDER BY fetchedAtMs DESC
        LIMIT 1
        """,
    )
    /**
     * Ignores rows whose localPath is empty; among the remaining rows, the largest fetchedAtMs
     * wins.
     */
    suspend fun getLatestByRecordField(
        type: String,
        recordId: String,
        field: String,
    ): AttachmentCacheEntity?

    @Query(
        """
        SELECT * FROM cache_airtable_file
        WHERE entityType = :type AND recordId = :recordId AND fieldKey = :field
        ORDER BY cacheId DESC
        LIMIT 1
        """,
    )
    /**
     * Unlike getLatestByRecordField, this also returns rows with an empty localPath, and it ranks
     * by highest cacheId rather than by fetch time.
     */
    suspend fun getByRecordField(
        type: String,
        recordId: String,
        field: String,
    ): AttachmentCacheEntity?

    @Query("SELECT * FROM cache_airtable_file WHERE pendingUpload = 1")
    suspend fun getPendingUploads(): List<AttachmentCacheEntity>

    /**
     * A clash on the unique (entityType, recordId, fieldKey, remoteUrl) index deletes the old row
     * and inserts this one. The call returns the new rowid.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(entity: AttachmentCacheEntity): Long

    @Query("DELETE FROM cache_airtable_file WHERE cacheId = :id")
    suspend fun deleteById(id: Long)
}
