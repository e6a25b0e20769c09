/*
 * Runs import and export from the admin screen against the records held by standIn. The first test
 * imports, then makes several local changes: it edits an imported supplier and its card offline,
 * creates a local supplier with a product linked by local id, edits an imported product, and adds
 * a product with an invalid price. It also changes a record remotely before exporting. It then
 * checks that new rows are re-keyed to record ids, the product link follows its supplier, the bad
 * product stays local and is reported, and the import marker does not move. The second test checks
 * that replaced attachments reach the remote side and survive a later import, each file downloaded
 * once.
 */
package com.example.appsalon

import com.example.appsalon.data.AirtableConfig.FournisseurFields
import com.example.appsalon.data.AirtableConfig.ProduitFields
import com.example.appsalon.data.AirtableConfig.TABLE_FOURNISSEURS
import com.example.appsalon.data.AirtableConfig.TABLE_PRODUITS
import com.example.appsalon.data.local.ProduitLocalEntity
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test

class SyncExportTest : AirtableAppTest() {
    @Test
    fun exportCreatesRekeysUpdatesUploadsAndListsErrors() {
        signIn()
        // Fills Room from the remote tables before any local change is made.
        adminSync(R.id.button_import_airtable)
        click(R.id.button_admin_back)
        click(R.id.button_go_fournisseurs)
        open(R.id.recycler_fournisseurs, "Haiphong Home Deco", R.id.FournisseurDetailFragment)
        menu(R.id.action_edit_fournisseur)
        waitText(R.id.edit_nom, "Haiphong Home Deco")
        type(R.id.edit_ville, "Hanoi")
        pickPng(R.id.button_pick_carte_visite, "carte-hanoi.png")
        click(R.id.button_save_fournisseur)
        waitUntil { nav.currentDestination?.id == R.id.FournisseurDetailFragment }
        // Goes straight back to the dashboard, which stays on the stack, ready for the next form.
        nav.popBackStack(R.id.DashboardFragment, false)

        click(R.id.button_new_fournisseur)
        type(R.id.edit_nom, "Guangzhou Bags")
        pickPng(R.id.button_pick_carte_visite, "carte.png")
        click(R.id.button_save_fournisseur)
        waitUntil { nav.currentDestination?.id == R.id.DashboardFragment }
        // single fails unless exactly one supplier is estLocal, the one just created; its
        // generated id is what the product form takes.
        val localId = db { fournisseurLocalDao().getAll().single { it.estLocal }.id }
        click(R.id.button_new_produit)
        type(R.id.edit_fournisseur_id, localId)
        type(R.id.edit_matiere, "Toile")
        type(R.id.edit_prix_usd, "12.5")
        pickPng(R.id.button_pick_photo, "sac.png")
        click(R.id.button_save_produit)
        waitUntil { nav.currentDestination?.id == R.id.DashboardFragment }
        // PNG bytes are written to a real file, so the pending photo path can be uploaded, and its
        // removal checked afterwards.
        val vasePhoto = File(app.filesDir, "vase.png").apply { writeBytes(PNG) }.path
        db {
            // Marks an imported product dirty, with a new colour and a pending photo, as an
            // offline edit would.
            produitLocalDao().run { upsert(getById("recProdVase000001")!!.copy(couleur = "Vert", pendingPhotoLocalPath = vasePhoto, dirty = true)) }
            // The price "douze" is not a number, so the remote create is refused, and the error
            // line checked below quotes that refusal.
            produitLocalDao().upsert(ProduitLocalEntity("loc-bad", null, "Vase", fournisseurRecordId = "recFourHaiphong01",
                prixUsdValue = "douze", estLocal = true, dirty = true))
        }

        // Another user's change in Airtable, after the import and before the export.
        val marker = db { syncMetaDao().getOne()!!.fournisseurModifiedSinceIso }
        standIn.setField(TABLE_FOURNISSEURS, "recFourNingboLe01", FournisseurFields.VILLE, "Wenzhou")
        // A modification date one hour past the marker makes this remote change newer than the
        // last import.
        standIn.setField(TABLE_FOURNISSEURS, "recFourNingboLe01", FournisseurFields.DATE_MODIFICATION, java.time.Instant.parse(marker).plusSeconds(3600).toString())

        val log = adminSync(R.id.button_export_airtable)
        // Two suppliers (the Haiphong edit and Guangzhou Bags) and two products (Toile and the
        // Vase edit) go through, and loc-bad is the single error.
        listOf("Export terminé avec 1 erreur(s).", "Export fournisseurs: 2, produits: 2",
            "• Produit «Vase» [loc-bad] : création refusée — Field \"PRIX USD\" cannot accept the provided value")
            .forEach { assertTrue(log, log.contains(it)) }
        val four = db { fournisseurLocalDao().getAll().single { it.nom == "Guangzhou Bags" } }
        // Re-keying replaces the local id with the record id, which also becomes airtableRecordId,
        // and clears dirty and estLocal.
        assertTrue(four.id.startsWith("rec") && four.airtableRecordId == four.id && !four.dirty && !four.estLocal)
        val remoteFour = standIn.fields(TABLE_FOURNISSEURS, four.id)
        assertEquals("Guangzhou Bags", remoteFour.getString(FournisseurFields.NOM))
        assertEquals(remoteFour.getString(FournisseurFields.DATE_MODIFICATION), four.airtableDateModification)
        // Export leaves the import marker alone, so the Wenzhou change dated after it is still
        // newer at the next import.
        assertEquals(marker, db { syncMetaDao().getOne()!!.fournisseurModifiedSinceIso })
        assertEquals(four.carteVisiteUrl, remoteFour.getJSONArray(FournisseurFields.CARTE_VISITE).getJSONObject(0).getString("url"))
        val prod = db { produitLocalDao().getAll().single { it.matiere == "Toile" } }
        assertTrue(prod.id.startsWith("rec") && prod.airtableRecordId == prod.id && !prod.dirty)
        // The product saved against the supplier's local id now points to that supplier's record
        // id, both locally and remotely.
        assertEquals(four.id, prod.fournisseurRecordId)
        val remoteProd = standIn.fields(TABLE_PRODUITS, prod.id)
        assertEquals(four.id, remoteProd.getJSONArray(ProduitFields.FOURNISSEUR).getString(0))
        assertEquals(12.5, remoteProd.getDouble(ProduitFields.PRIX_USD), 0.0)
        assertEquals(prod.photoUrl, remoteProd.getJSONArray(ProduitFields.PHOTO).getJSONObject(0).getString("url"))

        val haiphong = standIn.fields(TABLE_FOURNISSEURS, "recFourHaiphong01")
        assertEquals("Hanoi", haiphong.getString(FournisseurFields.VILLE))
        // The replaced card leaves a single attachment, not the old one plus the new one.
        assertEquals(1, haiphong.getJSONArray(FournisseurFields.CARTE_VISITE).length())
        assertFalse(db { fournisseurLocalDao().getById("recFourHaiphong01")!!.dirty })
        val vase = standIn.fields(TABLE_PRODUITS, "recProdVase000001")
        assertEquals("Vert", vase.getString(ProduitFields.COULEUR))
        assertEquals(1, vase.getJSONArray(ProduitFields.PHOTO).length())
        // The pending photo file is deleted once it has been uploaded.
        assertFalse(File(vasePhoto).exists())
        // The refused product is kept in Room.
        assertNotNull(db { produitLocalDao().getById("loc-bad") })
        assertEquals(6, standIn.count(TABLE_PRODUITS))
        adminSync(R.id.button_import_airtable)
        // The import after the export picks up the remote city change.
        assertEquals("Wenzhou", db { fournisseurLocalDao().getById("recFourNingboLe01")!!.ville })
    }

    @Test
    fun cardAndPhotoReplacedOfflineReachAirtableWithTheFieldEdits() {
        signIn()
        adminSync(R.id.button_import_airtable)
        // These files hold the replacement card and photo, written with PNG bytes.
        val card = File(app.filesDir, "carte2.png").apply { writeBytes(PNG) }.path
        val photo = File(app.filesDir, "photo2.png").apply { writeBytes(PNG) }.path
        val old = db {
            val f = fournisseurLocalDao().getById("recFourSunrise001")!!
            val p = produitLocalDao().getById("recProdTshirt0001")!!
            fournisseurLocalDao().upsert(f.copy(ville = "Dongguan", pendingCarteVisiteLocalPath = card, dirty = true))
            produitLocalDao().upsert(p.copy(couleur = "Ecru", pendingPhotoLocalPath = photo, dirty = true))
            // The previous URLs are kept, to show that the export replaces them.
            listOf(f.carteVisiteUrl, p.photoUrl)
        }
        adminSync(R.id.button_export_airtable)
        val urls = db { listOf(fournisseurLocalDao().getById("recFourSunrise001")!!.carteVisiteUrl, produitLocalDao().getById("recProdTshirt0001")!!.photoUrl) }
        val four = standIn.fields(TABLE_FOURNISSEURS, "recFourSunrise001")
        val prod = standIn.fields(TABLE_PRODUITS, "recProdTshirt0001")
        assertEquals(listOf("Dongguan", "Ecru"), listOf(four.getString(FournisseurFields.VILLE), prod.getString(ProduitFields.COULEUR)))
        val remote = listOf(four.getJSONArray(FournisseurFields.CARTE_VISITE), prod.getJSONArray(ProduitFields.PHOTO))
        // The last attachment of each remote field carries the URL stored locally after the
        // export.
        assertEquals(urls, remote.map { it.getJSONObject(it.length() - 1).getString("url") })
        // No URL equals its previous value, so both files were replaced.
        assertTrue(urls.zip(old).none { (new, was) -> new == was })

        // Both records change in Airtable after the marker; the next import keeps the new files.
        val ahead = { iso: String -> java.time.Instant.parse(iso).plusSeconds(600).toString() }
        val meta = db { syncMetaDao().getOne()!! }
        standIn.setField(TABLE_FOURNISSEURS, "recFourSunrise001", FournisseurFields.COMMENTAIRE, "Carte 2025")
        standIn.setField(TABLE_FOURNISSEURS, "recFourSunrise001", FournisseurFields.DATE_MODIFICATION, ahead(meta.fournisseurModifiedSinceIso))
        standIn.setField(TABLE_PRODUITS, "recProdTshirt0001", ProduitFields.MOQ, 300)
        standIn.setField(TABLE_PRODUITS, "recProdTshirt0001", ProduitFields.DATE_MODIFICATION, ahead(meta.produitModifiedSinceIso))
        adminSync(R.id.button_import_airtable)
        // The import keeps the URLs that the export stored.
        assertEquals(urls, db { listOf(fournisseurLocalDao().getById("recFourSunrise001")!!.carteVisiteUrl, produitLocalDao().getById("recProdTshirt0001")!!.photoUrl) })
        // Each new file was downloaded exactly once.
        assertEquals(listOf(1, 1), urls.map { standIn.downloads(it) })
        val fieldsNow = listOf(standIn.fields(TABLE_FOURNISSEURS, "recFourSunrise001").getJSONArray(FournisseurFields.CARTE_VISITE),
            standIn.fields(TABLE_PRODUITS, "recProdTshirt0001").getJSONArray(ProduitFields.PHOTO))
        assertEquals(urls, fieldsNow.map { it.getJSONObject(0).getString("url") })
        // After the import, each field holds exactly one attachment, the new one.
        assertEquals(listOf(1, 1), fieldsNow.map { it.length() })
    }
}
