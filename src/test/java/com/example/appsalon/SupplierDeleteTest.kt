/*
 * Deletes suppliers through the detail screen's menu and confirms the alert each time. A supplier
 * with no Airtable id (f1, estLocal) is removed from Room at once, and the list comes back without
 * it. An Airtable-backed supplier (recF2) is refused while connected mode is off, and both its
 * screen and its row stay.
 */
package com.example.appsalon

import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

class SupplierDeleteTest : AppTest() {
    private fun deleteAndConfirm() {
        shadowOf(activity).clickMenuItem(R.id.action_delete_fournisseur)
        idle()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
    }

    @Test
    fun localOnlySupplierIsDeletedAtOnceWhileAirtableOneNeedsConnectedMode() {
        seedSuppliers()
        signIn()
        openSupplier("Shenzhen Bags")
        deleteAndConfirm()
        // Both conditions are waited for, since navigating back happens before the list has
        // reloaded.
        waitUntil { nav.currentDestination?.id == R.id.FirstFragment && shownSuppliers() == listOf("Ningbo Home", "Yiwu Deco") }
        assertEquals("Fournisseur supprimé", toast())
        assertNull(db { fournisseurLocalDao().getById("f1") })

        tapSupplier("Ningbo Home")
        deleteAndConfirm()
        waitUntil { toast() == "Activez « Mode connecté » dans Administration pour supprimer sur Airtable." }
        assertEquals(R.id.FournisseurDetailFragment, nav.currentDestination?.id)
        assertNotNull(db { fournisseurLocalDao().getById("recF2") })
    }
}
