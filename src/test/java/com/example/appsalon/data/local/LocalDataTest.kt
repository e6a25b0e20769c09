/*
 * Robolectric tests of the local Room data. One stores reference rows, a local supplier and a
 * local product, then reads the product back with its computed euro price. The other winds a fresh
 * database back to version 5 by hand and reopens it through the migration chain.
 */
package com.example.appsalon.data.local

import android.database.sqlite.SQLiteDatabase
import org.robolectric.RuntimeEnvironment
import com.example.appsalon.AppSalonApplication
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LocalDataTest {
    /**
     * Robolectric creates a new application for each test, so the getter reads it afresh instead
     * of caching it.
     */
    private val app get() = RuntimeEnvironment.getApplication() as AppSalonApplication

    @Test
    fun repositoryKeepsSupplierAndPricesLocalProduct() = runBlocking {
        val repo = app.localDataRepository
        app.database.typeProduitLocalDao().upsertAll(listOf(TypeProduitLocalEntity("recType", "Sacs", "10", "5")))
        app.database.salonLocalDao().upsertAll(listOf(SalonLocalEntity("recSalon", nomDuSalon = "Canton", tauxDollar = "1,10")))
        repo.upsertFournisseurLocal(FournisseurLocalEntity("local-f1", null, "Shenzhen Bags", ville = "Shenzhen", estLocal = true))
        repo.upsertProduitLocal(
            ProduitLocalEntity(
                "local-p1", null, "Sac cabas", fournisseurLocalId = "local-f1", prixUsdValue = "110",
                typeProduitLinkIds = "recType", salonLinkIds = "recSalon", estLocal = true,
            ),
        )
        assertEquals("Shenzhen", repo.getFournisseurById("local-f1")?.ville)
        val produit = repo.getProduitById("local-p1")!!
        assertEquals("Sac cabas", produit.nom)
        // The product links to the rows above by record id: 110 USD at the salon's 1,10 rate gives
        // 100, then the type's 10% and 5% give 115,50 €.
        assertEquals("115,50 €", produit.prixEur)
        assertEquals(1, repo.getAllProduits().size)
        // An unknown id gives null rather than throwing.
        assertNull(repo.getProduitById("absent"))
    }

    @Test
    fun version5DatabaseOpensAtVersion6KeepingRows() = runBlocking {
        // A fresh database, taken back to version 5 by undoing MIGRATION_5_6, with one supplier row.
        app.database.openHelper.writableDatabase
        // Room is closed so that the file can be edited with plain SQLite and reopened by a new
        // builder below.
        app.database.close()
        val path = app.getDatabasePath("appsalon_local.db").path
        SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READWRITE).use { db ->
            db.execSQL("DROP TABLE sync_meta")
            db.execSQL("ALTER TABLE fournisseurs_local DROP COLUMN airtableDateModification")
            db.execSQL("ALTER TABLE produits_local DROP COLUMN airtableDateModification")
            db.execSQL(
                "INSERT INTO fournisseurs_local (id, airtableRecordId, nom, contact, email, telephone, wechat, siteWeb, ville, " +
                    "adresse, style, commentaire, priorite, statut, note, paysLinkIds, typeProduitLinkIds, salonLinkIds, " +
                    "produitLinkIds, carteVisiteUrl, pendingCarteVisiteLocalPath, fournisseurLocalId, estLocal, synchro, dirty, " +
                    "updatedAtMs) VALUES ('f5', 'recOld', 'Ningbo Home', '', '', '', '', '', 'Ningbo', '', '', '', '', '', 0, " +
                    "'', '', '', '', '', '', '', 0, 1, 0, 1)",
            )
            // This sets SQLite's user_version, which Room reads to choose MIGRATION_5_6 on the
            // next open.
            db.version = 5
        }
        val reopened = androidx.room.Room.databaseBuilder(app, AppDatabase::class.java, "appsalon_local.db")
            .addMigrations(
                AppDatabase.MIGRATION_1_2, AppDatabase.MIGRATION_2_3, AppDatabase.MIGRATION_3_4,
                AppDatabase.MIGRATION_4_5, AppDatabase.MIGRATION_5_6,
            ).build()
        // Room opens lazily, so this first query is what runs the migration.
        val row = reopened.fournisseurLocalDao().getById("f5")!!
        assertEquals("Ningbo Home", row.nom)
        assertEquals("", row.airtableDateModification)
        assertEquals(6, reopened.openHelper.readableDatabase.version)
        // A non-null "" shows that the migration inserted the sync_meta row with an empty supplier
        // marker.
        assertEquals("", reopened.syncMetaDao().getOne()?.fournisseurModifiedSinceIso)
        reopened.close()
    }
}
