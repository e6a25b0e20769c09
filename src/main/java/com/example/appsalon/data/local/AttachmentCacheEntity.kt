/*
 * Defines one cached attachment per row. The unique index allows each remote URL only once per
 * record field, and the second index serves lookups by record field.
 */
package com.example.appsalon.data.local

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

@Entity(
    tableName = "cache_airtable_file",
    indices = [
        Index(value = ["entityType", "recordId", "fieldKey", "remoteUrl"], unique = true),
        Index(value = ["entityType", "recordId", "fieldKey"]),
    ],
)
/**
 * With cacheId left at 0, Room assigns the id; fetchedAtMs defaults to the time the object is
 * constructed.
 */
data class AttachmentCacheEntity(
    @PrimaryKey(autoGenerate = true) val cacheId: Long = 0L,
    val entityType: String,
    val recordId: String,
    val fieldKey: String,
    /** Airtable attachment URL. */
    val remoteUrl: String,
    val localPath: String,
    val pendingUpload: Boolean = false,
    val fetchedAtMs: Long = System.currentTimeMillis(),
)
