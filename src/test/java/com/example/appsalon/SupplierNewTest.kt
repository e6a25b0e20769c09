/*
 * Creates suppliers through the new-supplier form. openForm waits until the status dropdown shows
 * its default, Contact pris, which marks the form as ready. The first test fills every field and
 * attaches a card image, then reads back the single Room row. It also checks that picking Vietnam,
 * which has one reference row, fills region and FOB, while Chine, which has three, leaves them
 * empty. The second test checks that a name that trims to under two characters is refused and
 * nothing is stored.
 */
package com.example.appsalon

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.widget.AutoCompleteTextView
import android.widget.TextView
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import java.io.File

class SupplierNewTest : AppTest() {
    private fun openForm() {
        signIn()
        click(R.id.button_new_fournisseur)
        waitUntil { view<AutoCompleteTextView>(R.id.dropdown_statut).text.toString() == "Contact pris" }
    }

    private fun drop(id: Int) = view<AutoCompleteTextView>(id)

    @Test
    fun filledFormIsSavedLocallyForExport() {
        seedReferences()
        openForm()
        // This is the default priority, before any pick.
        assertEquals("🟠 Moyenne", drop(R.id.dropdown_priorite).text.toString())
        // The surrounding spaces are typed to check that the saved name is trimmed.
        type(R.id.edit_nom, "  Guangzhou Leather ")
        type(R.id.edit_contact, "Mme Chen")
        type(R.id.edit_ville, "Guangzhou")
        type(R.id.edit_note, "4")
        pick(drop(R.id.dropdown_pays), "Vietnam")
        assertEquals("Sud" to "Ho Chi Minh", drop(R.id.dropdown_region).text.toString() to drop(R.id.dropdown_fob).text.toString())
        pick(drop(R.id.dropdown_pays), "Chine")
        assertEquals("" to "", drop(R.id.dropdown_region).text.toString() to drop(R.id.dropdown_fob).text.toString())
        pick(drop(R.id.dropdown_region), "Zhejiang")
        // The seeded data gives Zhejiang two FOB ports, Ningbo and Shanghai, so the FOB list
        // narrows to those two.
        assertEquals(2, drop(R.id.dropdown_fob).adapter.count)
        pick(drop(R.id.dropdown_fob), "Shanghai")
        pick(drop(R.id.dropdown_type_produit), "Déco")
        pick(drop(R.id.dropdown_salon), "Maison&Objet")
        pick(drop(R.id.dropdown_priorite), "🔴 Haute")
        pick(drop(R.id.dropdown_statut), "En discussion")

        val png = pngFile("scan.png")
        click(R.id.button_pick_carte_visite)
        shadowOf(activity).apply {
            receiveResult(nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(png)))
        }
        idle()
        assertEquals("Photo sélectionnée", view<TextView>(R.id.text_carte_visite_status).text.toString())
        click(R.id.button_save_fournisseur)
        waitUntil { nav.currentDestination?.id == R.id.DashboardFragment }

        val row = db { fournisseurLocalDao().getAll() }.single()
        assertEquals("Guangzhou Leather", row.nom)
        assertEquals("Mme Chen" to "Guangzhou", row.contact to row.ville)
        // Chine, Zhejiang and Shanghai together resolve to the reference row recCN3.
        assertEquals(listOf("recCN3", "recTypeDeco", "recSalonParis"), listOf(row.paysLinkIds, row.typeProduitLinkIds, row.salonLinkIds))
        assertEquals(listOf("🔴 Haute", "En discussion"), listOf(row.priorite, row.statut))
        assertEquals(4, row.note)
        assertTrue(row.estLocal && row.dirty)
        assertNull(row.airtableRecordId)
        // A new local supplier uses its own id as fournisseurLocalId.
        assertEquals(row.id, row.fournisseurLocalId)
        // The card is copied into filesDir under pending_fournisseur_cartes, named by the row id,
        // and its bytes must match the picked file.
        assertEquals(File(app.filesDir, "pending_fournisseur_cartes/${row.id}.png").path, row.pendingCarteVisiteLocalPath)
        assertArrayEquals(png.readBytes(), File(row.pendingCarteVisiteLocalPath).readBytes())
        // The new row is the one pending export.
        assertEquals(1, db { fournisseurLocalDao().getPendingExport() }.size)
    }

    @Test
    fun nameUnderTwoCharactersIsRefused() {
        openForm()
        // " A " trims to a single character.
        type(R.id.edit_nom, " A ")
        click(R.id.button_save_fournisseur)
        assertEquals("Nom fournisseur invalide", toast())
        assertEquals(R.id.NewFournisseurFragment, nav.currentDestination?.id)
        assertEquals(0, db { fournisseurLocalDao().count() })
    }
}
