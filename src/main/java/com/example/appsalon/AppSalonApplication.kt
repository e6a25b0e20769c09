/*
 * Builds a single Room database when the process starts and passes it to the attachment cache
 * manager, the sync service and the repository, which other code reaches through this Application
 * object. The properties are assigned only in onCreate, so reading one earlier throws
 * UninitializedPropertyAccessException.
 */
package com.example.appsalon

import android.app.Application
import androidx.room.Room
import com.example.appsalon.data.local.AppDatabase
import com.example.appsalon.data.local.AttachmentCacheManager
import com.example.appsalon.data.local.LocalDataRepository
import com.example.appsalon.data.local.LocalSyncService

class AppSalonApplication : Application() {

    lateinit var database: AppDatabase
        private set

    lateinit var localSyncService: LocalSyncService
        private set

    lateinit var localDataRepository: LocalDataRepository
        private set

    lateinit var attachmentCacheManager: AttachmentCacheManager
        private set

    override fun onCreate() {
        super.onCreate()
        // The migrations cover versions 1 through 6. If an upgrade has no registered path,
        // fallbackToDestructiveMigration drops and recreates the tables, and local data is lost.
        database = Room.databaseBuilder(
            applicationContext,
            AppDatabase::class.java,
            "appsalon_local.db",
        )
            .addMigrations(
                AppDatabase.MIGRATION_1_2,
                AppDatabase.MIGRATION_2_3,
                AppDatabase.MIGRATION_3_4,
                AppDatabase.MIGRATION_4_5,
                AppDatabase.MIGRATION_5_6,
            )
            .fallbackToDestructiveMigration()
            .build()
        // This is built first because the sync service and the repository both receive this same
        // instance.
        attachmentCacheManager = AttachmentCacheManager(applicationContext, database.attachmentCacheDao())
        localSyncService = LocalSyncService(database, attachmentCacheManager)
        localDataRepository = LocalDataRepository(database, attachmentCacheManager)
    }
}
