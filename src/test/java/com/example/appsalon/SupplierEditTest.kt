/*
 * Edits existing Airtable-backed suppliers offline through the edit form and reads the Room row
 * back. The first test checks several things. The dropdowns open pre-filled from the row's link
 * ids, and the edits keep airtableRecordId. The row is marked dirty and unsynchronised so it
 * appears in the pending export, and a multi-link field keeps the link the form does not show. The
 * second test edits a supplier with no reference rows seeded at all, so the dropdowns show raw
 * ids, and saving must write the links back unchanged.
 */
package com.example.appsalon

import android.widget.AutoCompleteTextView
import android.widget.EditText
import android.widget.TextView
import com.example.appsalon.data.local.FournisseurLocalEntity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class SupplierEditTest : AppTest() {
    private fun text(id: Int) = view<TextView>(id).text.toString()

    @Test
    fun offlineEditUpdatesRoomRowAndKeepsItForExport() {
        // recF2 gets country recCN2 and two product types, so the form shows one type yet must
        // still carry the other.
        seedSuppliers { if (it.id == "recF2") it.copy(paysLinkIds = "recCN2", typeProduitLinkIds = "recTypeDeco, recTypeSac") else it }
        signIn()
        openSupplier("Ningbo Home")
        shadowOf(activity).clickMenuItem(R.id.action_edit_fournisseur)
        waitUntil { nav.currentDestination?.id == R.id.EditFournisseurFragment && activity.findViewById<EditText>(R.id.edit_nom)?.text.toString() == "Ningbo Home" }
        // The country, region and FOB shown are those of recCN2.
        assertEquals(listOf("Chine", "Zhejiang", "Ningbo"), listOf(text(R.id.dropdown_pays), text(R.id.dropdown_region), text(R.id.dropdown_fob)))
        // Only the first of the two type links, Déco, is shown, and the salon comes from the
        // seeded recSalonParis.
        assertEquals(listOf("Déco", "Maison&Objet"), listOf(text(R.id.dropdown_type_produit), text(R.id.dropdown_salon)))

        type(R.id.edit_nom, "Ningbo Home Deco")
        type(R.id.edit_ville, "Cixi")
        type(R.id.edit_note, "3")
        pick(view<AutoCompleteTextView>(R.id.dropdown_type_produit), "Sacs")
        // Only the status changes; the priority is left untouched and must stay 🟢 Basse.
        pick(view<AutoCompleteTextView>(R.id.dropdown_statut), "Devis reçu")
        click(R.id.button_save_fournisseur)
        waitUntil { nav.currentDestination?.id == R.id.FournisseurDetailFragment && text(R.id.text_nom) == "Ningbo Home Deco" }
        assertEquals("Modifications enregistrées localement. Synchronisez pour les envoyer vers Airtable.", toast())

        val row = db { fournisseurLocalDao().getById("recF2")!! }
        assertEquals(listOf("Cixi", "Devis reçu", "🟢 Basse"), listOf(row.ville, row.statut, row.priorite))
        assertEquals(3, row.note)
        // Picking Sacs puts recTypeSac first and keeps recTypeDeco after it, joined by ", ". The
        // country and salon links are unchanged.
        assertEquals(listOf("recCN2", "recTypeSac, recTypeDeco", "recSalonParis"), listOf(row.paysLinkIds, row.typeProduitLinkIds, row.salonLinkIds))
        assertTrue(row.dirty)
        assertFalse(row.synchro)
        assertEquals("recF2", row.airtableRecordId)
        assertTrue("recF2" in db { fournisseurLocalDao().getPendingExport() }.map { it.id })
    }

    @Test
    fun offlineEditBeforeReferenceTablesAreSyncedKeepsTheLinks() {
        db {
            fournisseurLocalDao().upsert(
                FournisseurLocalEntity("recF9", "recF9", "Xiamen Stone", paysLinkIds = "recCN1", typeProduitLinkIds = "recTypeSac", salonLinkIds = "recSalonCanton", synchro = true),
            )
        }
        signIn()
        openSupplier("Xiamen Stone")
        shadowOf(activity).clickMenuItem(R.id.action_edit_fournisseur)
        waitUntil { activity.findViewById<EditText>(R.id.edit_nom)?.text.toString() == "Xiamen Stone" }
        // With no reference rows to resolve them, the dropdowns display the link ids themselves.
        assertEquals(listOf("recCN1", "recTypeSac"), listOf(text(R.id.dropdown_pays), text(R.id.dropdown_type_produit)))
        type(R.id.edit_ville, "Xiamen")
        click(R.id.button_save_fournisseur)
        waitUntil { nav.currentDestination?.id == R.id.FournisseurDetailFragment }
        val row = db { fournisseurLocalDao().getById("recF9")!! }
        assertEquals(listOf("Xiamen", "recCN1", "recTypeSac", "recSalonCanton"), listOf(row.ville, row.paysLinkIds, row.typeProduitLinkIds, row.salonLinkIds))
        assertTrue(row.dirty)
    }
}
