/*
 * Defines the Room database at schema version 6, with nine entity tables and one abstract DAO
 * accessor per entity. The companion holds hand-written migrations that each move the on-disk
 * schema up by exactly one version, from 1→2 through 5→6. Most steps add NOT NULL columns with an
 * empty-string default, so existing rows stay valid without being rewritten. The 3→4 step creates
 * five new tables, and the 5→6 step also creates and seeds the single-row sync_meta table.
 */
package com.example.appsalon.data.local

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

/**
 * Any change to the entity list or to an entity's columns needs a higher version and a matching
 * Migration. Room checks the opened schema against these entities and fails if they differ.
 * exportSchema = false means no schema JSON is written at build time.
 */
@Database(
    entities = [
        AttachmentCacheEntity::class,
        ProduitLocalEntity::class,
        FournisseurLocalEntity::class,
        SalonLocalEntity::class,
        EquipeLocalEntity::class,
        TypeProduitLocalEntity::class,
        ParametreLocalEntity::class,
        InfoPaysLocalEntity::class,
        SyncMetaEntity::class,
    ],
    version = 6,
    exportSchema = false,
)
/**
 * Room generates the concrete subclass, so the DAO accessors are only usable on an instance built
 * through Room's database builder.
 */
abstract class AppDatabase : RoomDatabase() {
    abstract fun attachmentCacheDao(): AttachmentCacheDao
    abstract fun produitLocalDao(): ProduitLocalDao
    abstract fun fournisseurLocalDao(): FournisseurLocalDao
    abstract fun salonLocalDao(): SalonLocalDao
    abstract fun equipeLocalDao(): EquipeLocalDao
    abstract fun typeProduitLocalDao(): TypeProduitLocalDao
    abstract fun parametreLocalDao(): ParametreLocalDao
    abstract fun infoPaysLocalDao(): InfoPaysLocalDao
    abstract fun syncMetaDao(): SyncMetaDao

    companion object {
        /**
         * Adds the column to product rows; rows that already exist receive an empty string because
         * of the NOT NULL DEFAULT ''.
         */
        val MIGRATION_1_2 = object : Migration(1, 2) {
            override fun migrate(db: SupportSQLiteDatabase) {
                db.execSQL("ALTER TABLE produits_local ADD COLUMN pendingPhotoLocalPath TEXT NOT NULL DEFAULT ''")
            }
        }
        /**
         * Same pattern as the previous step, applied to the supplier table; existing suppliers get
         * an empty string.
         */
        val MIGRATION_2_3 = object : Migration(2, 3) {
            override fun migrate(db: SupportSQLiteDatabase) {
                db.execSQL("ALTER TABLE fournisseurs_local ADD COLUMN pendingCarteVisiteLocalPath TEXT NOT NULL DEFAULT ''")
            }
        }
        /**
         * Creates the five tables introduced in version 4. Each column's name, type and
         * nullability must match its entity class exactly, or Room's schema check rejects the
         * upgraded database. IF NOT EXISTS keeps a repeated run from failing on tables that are
         * already present.
         */
        val MIGRATION_3_4 = object : Migration(3, 4) {
            override fun migrate(db: SupportSQLiteDatabase) {
                db.execSQL(
                    """
                    CREATE TABLE IF NOT EXISTS `info_pays_local` (
                        `id` TEXT NOT NULL,
                        `pays` TEXT NOT NULL,
                        `region` TEXT NOT NULL,
                        `fob` TEXT NOT NULL,
                        `updatedAtMs` INTEGER NOT NULL,
                        PRIMARY KEY(`id`)
                    )
                    """.trimIndent(),
                )
                // Every column here is NOT NULL TEXT, including tauxDollar and the three *LinkIds
                // columns, and updatedAtMs is the only INTEGER.
                db.execSQL(
                    """
                    CREATE TABLE IF NOT EXISTS `salons_local` (
                        `id` TEXT NOT NULL,
                        `nomDuSalon` TEXT NOT NULL,
                        `session` TEXT NOT NULL,
                        `salonLabel` TEXT NOT NULL,
                        `dateDebut` TEXT NOT NULL,
                        `dateFin` TEXT NOT NULL,
                        `ville` TEXT NOT NULL,
                        `pays` TEXT NOT NULL,
                        `tauxDollar` TEXT NOT NULL,
                        `equipeLinkIds` TEXT NOT NULL,
                        `fournisseurLinkIds` TEXT NOT NULL,
                        `produitLinkIds` TEXT NOT NULL,
                        `updatedAtMs` INTEGER NOT NULL,
                        PRIMARY KEY(`id`)
                    )
                    """.trimIndent(),
                )
                db.execSQL(
                    """
                    CREATE TABLE IF NOT EXISTS `types_produit_local` (
                        `id` TEXT NOT NULL,
                        `name` TEXT NOT NULL,
                        `tauxDouane` TEXT NOT NULL,
                        `coefApproche` TEXT NOT NULL,
                        `updatedAtMs` INTEGER NOT NULL,
                        PRIMARY KEY(`id`)
                    )
                    """.trimIndent(),
                )
                db.execSQL(
                    """
                    CREATE TABLE IF NOT EXISTS `equipe_local` (
                        `id` TEXT NOT NULL,
                        `nom` TEXT NOT NULL,
                        `email` TEXT NOT NULL,
                        `role` TEXT NOT NULL,
                        `salonLinkIds` TEXT NOT NULL,
                        `updatedAtMs` INTEGER NOT NULL,
                        PRIMARY KEY(`id`)
                    )
                    """.trimIndent(),
                )
                db.execSQL(
                    """
                    CREATE TABLE IF NOT EXISTS `parametres_local` (
                        `id` TEXT NOT NULL,
                        `saisonCible` TEXT NOT NULL,
                        `tauxDollar` TEXT NOT NULL,
                        `updatedAtMs` INTEGER NOT NULL,
                        PRIMARY KEY(`id`)
                    )
                    """.trimIndent(),
                )
            }
        }
        /**
         * Adds fournisseurLocalId to both the supplier and product tables; rows that existed
         * before the upgrade hold an empty string in it.
         */
        val MIGRATION_4_5 = object : Migration(4, 5) {
            override fun migrate(db: SupportSQLiteDatabase) {
                db.execSQL("ALTER TABLE fournisseurs_local ADD COLUMN fournisseurLocalId TEXT NOT NULL DEFAULT ''")
                db.execSQL("ALTER TABLE produits_local ADD COLUMN fournisseurLocalId TEXT NOT NULL DEFAULT ''")
            }
        }

        /**
         * Adds an airtableDateModification column to suppliers and products, then creates
         * sync_meta with an integer primary key and two TEXT columns.
         */
        val MIGRATION_5_6 = object : Migration(5, 6) {
            override fun migrate(db: SupportSQLiteDatabase) {
                db.execSQL("ALTER TABLE fournisseurs_local ADD COLUMN airtableDateModification TEXT NOT NULL DEFAULT ''")
                db.execSQL("ALTER TABLE produits_local ADD COLUMN airtableDateModification TEXT NOT NULL DEFAULT ''")
                db.execSQL(
                    """
                    CREATE TABLE IF NOT EXISTS `sync_meta` (
                        `id` INTEGER NOT NULL,
                        `fournisseurModifiedSinceIso` TEXT NOT NULL,
                        `produitModifiedSinceIso` TEXT NOT NULL,
                        PRIMARY KEY(`id`)
                    )
                    """.trimIndent(),
                )
                // Seeds row id 1 with empty strings, so a read of that row finds it right after
                // the upgrade. OR REPLACE overwrites an existing id 1 instead of failing on the
                // primary key.
                db.execSQL("INSERT OR REPLACE INTO sync_meta (id, fournisseurModifiedSinceIso, produitModifiedSinceIso) VALUES (1, '', '')")
            }
        }
    }
}
