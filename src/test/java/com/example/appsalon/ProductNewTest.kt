/*
 * Drives the new-product form through the UI and checks what reaches the local product table.
 * openForm seeds one product type, one salon and one local supplier with id loc-f1, signs in,
 * opens the form, and waits until the salon dropdown has loaded. Every test therefore starts from
 * a ready form. The tests cover a full save with photo, price and links, the refusal of a missing
 * or unknown supplier id, and a double tap on save that must still leave exactly one row.
 */
package com.example.appsalon

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.TextView
import com.example.appsalon.data.local.FournisseurLocalEntity
import com.example.appsalon.data.local.SalonLocalEntity
import com.example.appsalon.data.local.TypeProduitLocalEntity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import java.io.File

class ProductNewTest : AppTest() {
    private fun openForm() {
        db {
            typeProduitLocalDao().upsertAll(listOf(TypeProduitLocalEntity("recTypeMaro", "Maroquinerie")))
            salonLocalDao().upsertAll(listOf(SalonLocalEntity("recSalonCan", nomDuSalon = "Canton")))
            fournisseurLocalDao().upsert(FournisseurLocalEntity("loc-f1", null, "Atelier Lyon", fournisseurLocalId = "loc-f1", estLocal = true))
        }
        signIn()
        click(R.id.button_new_produit)
        // The wait is on the adapter count rather than on the view, because the dropdown exists
        // before its salons load, and pick finds no matching entry until the count reaches 1.
        waitUntil { activity.findViewById<AutoCompleteTextView>(R.id.dropdown_salon)?.adapter?.count == 1 }
    }

    @Test
    fun newProductIsSavedLocallyWithSupplierPhotoPriceAndLinks() {
        openForm()
        // loc-f1 is the seeded supplier's local id, not an Airtable record id, so the saved row
        // must carry it in fournisseurLocalId and leave fournisseurRecordId empty.
        type(R.id.edit_fournisseur_id, "loc-f1")
        type(R.id.edit_matiere, "Cuir")
        type(R.id.edit_couleur, "Noir")
        type(R.id.edit_prix_usd, "54")
        pick(view(R.id.dropdown_type_produit), "Maroquinerie")
        pick(view(R.id.dropdown_salon), "Canton")
        click(R.id.check_coup_coeur)
        click(R.id.button_pick_photo)
        val png = pngFile(File(app.cacheDir, "picked"), "photo.png")
        // Answers the picker launched by the photo button with a file URI, the way a gallery app
        // returns a chosen image.
        shadowOf(activity).receiveResult(
            shadowOf(activity).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(png)),
        )
        idle()
        assertEquals("Photo sélectionnée", view<TextView>(R.id.text_photo_status).text.toString())
        click(R.id.button_save_produit)
        waitUntil { nav.currentDestination?.id == R.id.DashboardFragment }
        assertEquals("Produit enregistré localement. Synchronisez pour l'envoyer vers Airtable.", toast())

        val saved = db { produitLocalDao().getAll() }.single()
        // The name is matière and couleur joined by " · ". The link ids are the seeded record ids
        // resolved from the picked labels: "Maroquinerie" gives recTypeMaro and "Canton" gives
        // recSalonCan.
        assertEquals(
            listOf("Cuir · Noir", "Atelier Lyon", "loc-f1", "", "54", "recTypeMaro", "recSalonCan"),
            listOf(saved.nom, saved.fournisseur, saved.fournisseurLocalId, saved.fournisseurRecordId, saved.prixUsdValue, saved.typeProduitLinkIds, saved.salonLinkIds),
        )
        assertNull(saved.airtableRecordId)
        assertTrue(saved.estLocal && saved.dirty && saved.coupDeCoeur)
        // Only the bytes are compared, because the saved path is the app's own copy and differs
        // from the picked file's path.
        assertTrue(File(saved.pendingPhotoLocalPath).readBytes().contentEquals(png.readBytes()))
    }

    @Test
    fun missingOrUnknownSupplierIdIsRefusedAndNothingIsSaved() {
        openForm()
        type(R.id.edit_matiere, "Cuir")
        // With the supplier field empty, the refusal is checked right after the click, without
        // waiting.
        click(R.id.button_save_produit)
        assertEquals("Fournisseur ID obligatoire", toast())
        type(R.id.edit_fournisseur_id, "recInconnu")
        click(R.id.button_save_produit)
        // recInconnu passes the emptiness check but matches no supplier, so this refusal arrives
        // later and has to be waited for.
        waitUntil { toast() == "Fournisseur introuvable (vérifiez l’identifiant)." }
        assertEquals(R.id.NewProduitFragment, nav.currentDestination?.id)
        assertEquals(0, db { produitLocalDao().count() })
    }

    @Test
    fun aSecondTapWhileSavingAddsNoSecondProduct() {
        openForm()
        type(R.id.edit_fournisseur_id, "loc-f1")
        val save = view<View>(R.id.button_save_produit)
        save.performClick()
        // The second tap comes as a touch while the first save waits on the database; the main thread
        // then runs one task at a time, the database work finishing in between.
        val t = SystemClock.uptimeMillis()
        // The touches are dispatched directly instead of calling performClick, so the second tap
        // goes through the view's normal touch handling while the first save is still running.
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) MotionEvent.obtain(t, t, action, 1f, 1f, 0).also { save.dispatchTouchEvent(it) }.recycle()
        // Forty rounds of a 30 ms sleep followed by one main-looper task let the database work
        // finish between main-thread tasks, so both taps interleave with it.
        repeat(40) { Thread.sleep(30); shadowOf(Looper.getMainLooper()).runOneTask() }
        waitUntil { nav.currentDestination?.id != R.id.NewProduitFragment }
        // Exactly one row shows that the second tap started no second save.
        assertEquals(1, db { produitLocalDao().count() })
        assertEquals(R.id.DashboardFragment, nav.currentDestination?.id)
    }
}
