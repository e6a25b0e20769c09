/*
 * Drives the app end to end against the `standIn` Airtable server. Each test signs in, runs the
 * admin Airtable import, optionally turns on connected mode, then returns to the dashboard to walk
 * the list, detail and edit screens. After an edit or a delete it checks both copies: the remote
 * record through `standIn.fields` and the local Room row through `db`. One test leaves the edit
 * form while its remote lists are blocked and passes only if nothing is thrown. `AirtableAppTest`
 * turns any uncaught exception into a failure.
 */
package com.example.appsalon

import android.widget.TextView
import com.example.appsalon.data.AirtableConfig.FournisseurFields
import com.example.appsalon.data.AirtableConfig.ProduitFields
import com.example.appsalon.data.AirtableConfig.TABLE_FOURNISSEURS
import com.example.appsalon.data.AirtableConfig.TABLE_PRODUITS
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.shadows.ShadowToast

class AirtableConnectedTest : AirtableAppTest() {
    /**
     * The import must finish first, since `adminSync` waits for its log. The connected-mode switch
     * is a toggle, so passing true flips it once from its state after sign-in. The back button
     * then returns to the dashboard, where the tests' next buttons are.
     */
    private fun importThenConnected(on: Boolean) {
        signIn()
        adminSync(R.id.button_import_airtable)
        if (on) click(R.id.switch_connected_mode)
        click(R.id.button_admin_back)
    }

    @Test
    fun connectedSupplierEditUpdatesAirtableAndRoomAndUploadsCardThenDeleteRemovesBoth() {
        importThenConnected(true)
        click(R.id.button_go_fournisseurs)
        open(R.id.recycler_fournisseurs, "Shenzhen Sunrise Textile", R.id.FournisseurDetailFragment)
        menu(R.id.action_edit_fournisseur)
        waitText(R.id.edit_nom, "Shenzhen Sunrise Textile")
        type(R.id.edit_ville, "Dongguan")
        // Adds a business card image while the activity is stopped and restarted, so the edit form
        // has to survive the round trip with its typed city intact.
        pickPng(R.id.button_pick_carte_visite, "carte2.png")
        click(R.id.button_save_fournisseur)
        waitUntil { nav.currentDestination?.id == R.id.FournisseurDetailFragment }
        val remote = standIn.fields(TABLE_FOURNISSEURS, "recFourSunrise001")
        assertEquals("Dongguan", remote.getString(FournisseurFields.VILLE))
        // Status and country link are not on the edit path, so the save must send them back
        // unchanged rather than clearing them.
        assertEquals("Contact pris", remote.getString(FournisseurFields.STATUT))
        assertEquals("recPaysShenzhen01", remote.getJSONArray(FournisseurFields.PAYS).getString(0))
        // Two attachments after the pick: the local `carteVisiteUrl` below is expected to equal
        // the url of the one at index 1.
        assertEquals(2, remote.getJSONArray(FournisseurFields.CARTE_VISITE).length())
        assertEquals("Dongguan", db { fournisseurLocalDao().getById("recFourSunrise001")!!.ville })
        val cards = remote.getJSONArray(FournisseurFields.CARTE_VISITE)
        assertEquals(cards.getJSONObject(1).getString("url"), db { fournisseurLocalDao().getById("recFourSunrise001")!!.carteVisiteUrl })

        menu(R.id.action_delete_fournisseur)
        confirm()
        waitUntil { toast() == "Fournisseur supprime" }
        // `standIn.fields` yields null for a record that no longer exists, and the DAO yields null
        // for a deleted row, so both checks prove the delete reached each side.
        assertNull(standIn.fields(TABLE_FOURNISSEURS, "recFourSunrise001"))
        assertNull(db { fournisseurLocalDao().getById("recFourSunrise001") })
    }

    @Test
    fun connectedProductEditUpdatesAirtableAndUploadsPhotoThenDeleteRemovesBoth() {
        importThenConnected(true)
        click(R.id.button_go_products)
        open(R.id.recycler_products, "Cuir de vachette · Camel", R.id.ProductDetailFragment)
        menu(R.id.action_edit_product)
        waitText(R.id.edit_matiere, "Cuir de vachette")
        type(R.id.edit_couleur, "Cognac")
        pickPng(R.id.button_pick_photo, "photo.png")
        click(R.id.button_save_produit)
        waitUntil { toast() == "Produit mis a jour" && nav.currentDestination?.id == R.id.ProductDetailFragment }
        val remote = standIn.fields(TABLE_PRODUITS, "recProdSacCuir001")
        assertEquals("Cognac", remote.getString(ProduitFields.COULEUR))
        assertEquals("recFourNingboLe01", remote.getJSONArray(ProduitFields.FOURNISSEUR).getString(0))
        assertEquals(1, remote.getJSONArray(ProduitFields.PHOTO).length())
        val local = db { produitLocalDao().getById("recProdSacCuir001")!! }
        // After a connected save, the local row carries the remote photo url, no pending local
        // photo path and `dirty` false, so nothing is left waiting for export.
        assertEquals(listOf("Cognac", remote.getJSONArray(ProduitFields.PHOTO).getJSONObject(0).getString("url"), "", false),
            listOf(local.couleur, local.photoUrl, local.pendingPhotoLocalPath, local.dirty))

        menu(R.id.action_delete_product)
        confirm()
        waitUntil { toast() == "Produit supprime" }
        assertNull(standIn.fields(TABLE_PRODUITS, "recProdSacCuir001"))
        assertNull(db { produitLocalDao().getById("recProdSacCuir001") })
    }

    @Test
    fun leavingTheSupplierEditScreenWhileItsListsLoadDoesNotCrash() {
        importThenConnected(true)
        click(R.id.button_go_fournisseurs)
        open(R.id.recycler_fournisseurs, "Shenzhen Sunrise Textile", R.id.FournisseurDetailFragment)
        waitUntil { activity.findViewById<TextView?>(R.id.text_nom)?.text.toString() == "Shenzhen Sunrise Textile" }
        // While the stand-in is held, the form's Airtable lists wait; back is pressed meanwhile.
        synchronized(standIn) {
            menu(R.id.action_edit_fournisseur)
            // Ten short rounds give the edit screen time to start and issue its loads before it is
            // left.
            settle(10)
            nav.popBackStack()
            // Runs the pop at once, inside the held block, so the form is destroyed before any
            // load can answer.
            screens.executePendingTransactions()
        }
        waitUntil { nav.currentDestination?.id == R.id.FournisseurDetailFragment }
        // Once the monitor is released, the pending loads complete against a destroyed screen;
        // these rounds give them time to do so and surface any crash.
        settle()
    }

    @Test
    fun withConnectedModeOffRemoteDeletesAreRefused() {
        importThenConnected(false)
        val refused = "Activez « Mode connecté » dans Administration pour supprimer sur Airtable."
        click(R.id.button_go_fournisseurs)
        open(R.id.recycler_fournisseurs, "Haiphong Home Deco", R.id.FournisseurDetailFragment)
        menu(R.id.action_delete_fournisseur)
        confirm()
        waitUntil { toast() == refused }
        // Back to the dashboard without removing it, so its products button is on screen.
        nav.popBackStack(R.id.DashboardFragment, false)
        click(R.id.button_go_products)
        open(R.id.recycler_products, "Céramique · Bleu", R.id.ProductDetailFragment)
        // Both refusals use the same text, so clearing the last toast keeps the next wait from
        // passing on the first one.
        ShadowToast.reset()
        menu(R.id.action_delete_product)
        confirm()
        waitUntil { toast() == refused }
        // A refused delete must leave the supplier and the product on both Airtable and Room.
        assertNotNull(standIn.fields(TABLE_FOURNISSEURS, "recFourHaiphong01"))
        assertNotNull(db { fournisseurLocalDao().getById("recFourHaiphong01") })
        assertNotNull(standIn.fields(TABLE_PRODUITS, "recProdVase000001"))
        assertNotNull(db { produitLocalDao().getById("recProdVase000001") })
    }
}
