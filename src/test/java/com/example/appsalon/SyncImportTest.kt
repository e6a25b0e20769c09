/*
 * Drives the admin import against the server held in standIn and checks the local database and the
 * screens. A full import fills every local table. After a local dirty edit and two server-side
 * changes past the stored marker, the incremental import applies only the clean change, and the
 * imported reference tables then feed the supplier form and detail. The other tests follow a local
 * product through export and re-import, and leave the admin screen while an import is running.
 */
package com.example.appsalon

import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.TextView
import com.example.appsalon.data.AirtableConfig.FournisseurFields
import com.example.appsalon.data.AirtableConfig.TABLE_FOURNISSEURS
import com.example.appsalon.data.local.ProduitLocalEntity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class SyncImportTest : AirtableAppTest() {
    /**
     * Lists a dropdown's adapter entries as text, in adapter order; a missing view or adapter
     * gives an empty list, so the waitUntil below keeps polling instead of failing.
     */
    private fun items(id: Int) = activity.findViewById<AutoCompleteTextView?>(id)?.adapter?.let { a -> (0 until a.count).map { a.getItem(it).toString() } }.orEmpty()

    @Test
    fun fullThenIncrementalImportKeepsDirtyRowsAndFeedsFormsAndDetail() {
        signIn()
        val full = adminSync(R.id.button_import_airtable)
        listOf("Fournisseurs : import complet", "Fournisseurs importés: 3 (ignorés dirty: 0)", "Produits importés: 5 (ignorés dirty: 0)",
            "INFO PAYS: 3, SALON: 2, TYPE PRODUIT: 3", "EQUIPE: 2, PARAMETTRE: 1").forEach { assertTrue(full, full.contains(it)) }
        // The local tables hold as many rows as the report gives: 3 suppliers, 5 products, 3
        // countries, 2 salons, 3 product types, 2 team rows and 1 parameter row.
        assertEquals(listOf(3, 5, 3, 2, 3, 2, 1), db {
            listOf(fournisseurLocalDao().count(), produitLocalDao().count(), infoPaysLocalDao().getAll().size, salonLocalDao().getAll().size,
                typeProduitLocalDao().getAll().size, equipeLocalDao().getAll().size, parametreLocalDao().getAll().size)
        })

        db { fournisseurLocalDao().run { upsert(getById("recFourNingboLe01")!!.copy(nom = "Ningbo (modifié)", dirty = true)) } }
        // Two minutes past the stored marker: inside the app's 5-minute overlap, still read.
        val ahead = java.time.Instant.parse(db { syncMetaDao().getOne()!!.fournisseurModifiedSinceIso }).plusSeconds(120).toString()
        // Setting DATE MODIFICATION through setField stores the given instant instead of the
        // current time, so both records sit just past the marker.
        for (rec in listOf("recFourSunrise001", "recFourNingboLe01")) {
            standIn.setField(TABLE_FOURNISSEURS, rec, FournisseurFields.VILLE, "Dongguan")
            standIn.setField(TABLE_FOURNISSEURS, rec, FournisseurFields.DATE_MODIFICATION, ahead)
        }
        val incr = adminSync(R.id.button_import_airtable)
        // Only changed records come back: 2 suppliers are read with the dirty one skipped, 1
        // product, and one image is cached.
        listOf("Fournisseurs : import incrémental", "Fournisseurs importés: 2 (ignorés dirty: 1)", "Produits importés: 1 (ignorés dirty: 0)",
            "Images cache: 1 OK, 0 erreurs").forEach { assertTrue(incr, incr.contains(it)) }
        assertEquals("Dongguan", db { fournisseurLocalDao().getById("recFourSunrise001")!!.ville })
        // The dirty row keeps both its local name and its old city, while the clean one took
        // Dongguan.
        assertEquals(listOf("Ningbo (modifié)", "Ningbo"), db { fournisseurLocalDao().getById("recFourNingboLe01")!!.run { listOf(nom, ville) } })
        assertEquals(1, standIn.downloads(null))

        click(R.id.button_admin_back)
        click(R.id.button_new_fournisseur)
        waitUntil { listOf(R.id.dropdown_pays, R.id.dropdown_type_produit, R.id.dropdown_salon).all { items(it).isNotEmpty() } }
        assertEquals(listOf("Chine", "Vietnam"), items(R.id.dropdown_pays))
        assertEquals(listOf("Décoration", "Maroquinerie", "Textile"), items(R.id.dropdown_type_produit))
        assertEquals(listOf("Canton Fair - Automne 2026", "Yiwu Fair - Automne 2026"), items(R.id.dropdown_salon))

        nav.popBackStack()
        click(R.id.button_go_fournisseurs)
        open(R.id.recycler_fournisseurs, "Shenzhen Sunrise Textile", R.id.FournisseurDetailFragment)
        val more = { activity.findViewById<TextView?>(R.id.text_fournisseur_more)?.text.toString() }
        waitUntil { more().contains("Pays (INFO PAYS)") }
        assertTrue(more(), more().contains("• Chine\n    Région: Guangdong\n    FOB: Shenzhen"))
    }

    @Test
    fun exportedProductKeepsItsNameThroughTheNextImport() {
        signIn()
        adminSync(R.id.button_import_airtable)
        db { produitLocalDao().upsert(ProduitLocalEntity("loc-lin", null, "Lin · Bleu", fournisseurRecordId = "recFourSunrise001", matiere = "Lin", couleur = "Bleu", estLocal = true, dirty = true)) }
        adminSync(R.id.button_export_airtable)
        // The export leaves the import marker alone, so the next import reads the new record back
        // (with the newest seed product, inside the 5-minute overlap).
        val id = db { produitLocalDao().getAll().single { it.matiere == "Lin" }.id }
        assertTrue(adminSync(R.id.button_import_airtable).contains("Produits importés: 2"))
        assertEquals("Lin · Bleu", db { produitLocalDao().getById(id)!!.nom })
    }

    @Test
    fun leavingTheAdminScreenDuringAnImportDoesNotCrash() {
        signIn()
        click(R.id.button_go_admin)
        // Holding standIn's lock blocks its synchronized request handler, so the import started by
        // the click is still waiting for an answer when the screen is popped and its fragment
        // transaction runs.
        synchronized(standIn) {
            view<View>(R.id.button_import_airtable).performClick()
            nav.popBackStack()
            screens.executePendingTransactions()
        }
        waitUntil { nav.currentDestination?.id == R.id.DashboardFragment }
        // The import, cancelled with the screen, ends within these rounds.
        settle()
    }
}
