/*
 * Seeds Room with a product type, a salon, a supplier and three products, then signs in and opens
 * one product's detail. It then drives the detail screen with horizontal swipes and the options
 * menu. Swiping forward goes Bonnet, Echarpe, Gants. Bonnet and Gants have Airtable ids; Echarpe
 * ("loc1") is local only, dirty, and has a pending photo file. Edits, duplicates and deletes are
 * checked against the rows read back by local id, with connected mode off unless a test turns it
 * on.
 */
package com.example.appsalon

import android.content.DialogInterface
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.example.appsalon.data.SessionManager
import com.example.appsalon.data.local.FournisseurLocalEntity
import com.example.appsalon.data.local.ProduitLocalEntity
import com.example.appsalon.data.local.SalonLocalEntity
import com.example.appsalon.data.local.TypeProduitLocalEntity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

class ProductDetailTest : AppTest() {
    private fun openDetail(name: String) {
        // The pending photo path must point to a real PNG so the detail screen can show Echarpe's
        // image.
        val photo = pngFile(File(app.filesDir, "pending_produit_photos"), "loc1.png")
        db {
            // Rates use comma decimals ("0,1", "1,10"), as the app's fields store them.
            typeProduitLocalDao().upsertAll(listOf(TypeProduitLocalEntity("recTypeTex", "Textile", tauxDouane = "12", coefApproche = "0,1")))
            salonLocalDao().upsertAll(listOf(SalonLocalEntity("recSalonCan", nomDuSalon = "Canton", tauxDollar = "1,10")))
            fournisseurLocalDao().upsert(FournisseurLocalEntity("recFour1", "recFour1", "Sunrise", synchro = true))
            produitLocalDao().upsertAll(
                listOf(
                    ProduitLocalEntity(
                        "a1", "recA1", "Bonnet", fournisseur = "Sunrise", fournisseurRecordId = "recFour1", prixUsdValue = "5",
                        matiere = "Laine", couleur = "Gris", typeProduitLinkIds = "recTypeTex", synchro = true,
                    ),
                    ProduitLocalEntity(
                        "loc1", null, "Echarpe", fournisseur = "Sunrise", fournisseurRecordId = "recFour1", prixUsdValue = "110",
                        moq = "200", note = 4, typeProduitLinkIds = "recTypeTex", salonLinkIds = "recSalonCan",
                        pendingPhotoLocalPath = photo.path, estLocal = true, dirty = true,
                    ),
                    ProduitLocalEntity("a3", "recA3", "Gants", fournisseur = "Sunrise", synchro = true),
                ),
            )
        }
        signIn()
        click(R.id.button_go_products)
        waitUntil { shownProducts().size == 3 }
        productRow(name).performClick()
        // The detail fills in after navigation, so the test waits for the product name as well as
        // the destination.
        waitUntil { nav.currentDestination?.id == R.id.ProductDetailFragment && shownName() == name }
    }

    private fun shownName() = activity.findViewById<TextView>(R.id.text_product_name)?.text?.toString()

    private fun swipe(toNext: Boolean) {
        val scroll = view<View>(R.id.product_detail_scroll)
        // Dragging from x=300 to x=20 moves leftward to the next product; the reverse drag goes to
        // the previous one.
        val (from, to) = if (toNext) 300f to 20f else 20f to 300f
        val t = SystemClock.uptimeMillis()
        // Down, move and up events 20 ms apart at y=200, dispatched to the scroll view as one
        // gesture.
        listOf(MotionEvent.ACTION_DOWN to from, MotionEvent.ACTION_MOVE to (from + to) / 2, MotionEvent.ACTION_UP to to)
            .forEachIndexed { i, (action, x) ->
                MotionEvent.obtain(t, t + 20L * i, action, x, 200f, 0).also { scroll.dispatchTouchEvent(it) }.recycle()
            }
        idle()
    }

    /**
     * Reads a product by local id; null once it has been deleted.
     */
    private fun row(id: String) = db { produitLocalDao().getById(id) }

    @Test
    fun aSlowLoadLeftBehindBySwipesDoesNotOverwriteTheProductSwipedTo() {
        openDetail("Bonnet")
        val session = SessionManager(app)
        // While the stand-in is held, Echarpe's load (connected) waits on Airtable; Gants' (offline) does not.
        synchronized(standIn) {
            // Connected mode is on only for the first swipe, so Echarpe's load blocks on the held
            // `standIn`. Gants, swiped to with the mode off, loads from Room and is shown while
            // Echarpe's load is still waiting.
            session.isConnectedModeEnabled = true
            swipe(toNext = true)
            session.isConnectedModeEnabled = false
            swipe(toNext = true)
            waitUntil { shownName() == "Gants" }
        }
        // Releasing the monitor lets Echarpe's late load finish. The title must still read Gants
        // afterwards, so a stale answer is not applied.
        settle()
        assertEquals("Gants", shownName())
    }

    @Test
    fun localProductShowsFieldsPhotoAndLocalEuroPriceThenSwipesThroughTheList() {
        openDetail("Echarpe")
        assertEquals("Sunrise", view<TextView>(R.id.text_product_supplier).text.toString())
        // Echarpe's prices come from its own row and from the seeded salon and product type.
        assertEquals("Prix \$: 110", view<TextView>(R.id.text_product_price).text.toString())
        assertEquals("MOQ: 200", view<TextView>(R.id.text_product_moq).text.toString())
        assertEquals("Note: 4/5", view<TextView>(R.id.text_product_note).text.toString())
        val more = view<TextView>(R.id.text_product_more).text.toString()
        // "123,20 €" is the local euro result for 110 USD with dollar rate 1,10, duty 12 and
        // coefficient 0,1. The type and salon names are resolved from the link ids.
        listOf("Prix € (calcul local): 123,20 €", "Taux \$ (salon): 1,10", "Type(s) produit: Textile", "Salon(s): Canton")
            .forEach { assertTrue(more, more.contains(it)) }
        waitUntil { view<ImageView>(R.id.image_product_photo).drawable != null }

        swipe(toNext = true)
        waitUntil { shownName() == "Gants" }
        // Gants has no photo, so the image view is hidden rather than left showing Echarpe's
        // picture.
        assertEquals(View.GONE, view<ImageView>(R.id.image_product_photo).visibility)
        swipe(toNext = true)
        // A forward swipe on the last product stays put and only shows this toast.
        assertEquals("Dernier produit de la liste", toast())
        swipe(toNext = false)
        waitUntil { shownName() == "Echarpe" }
        swipe(toNext = false)
        waitUntil { shownName() == "Bonnet" }
        // Bonnet has an Airtable id and is expected to show the Airtable euro price instead of the
        // local calculation.
        assertTrue(view<TextView>(R.id.text_product_more).text.contains("Prix € (Airtable)"))
    }

    @Test
    fun menuEditSavesOfflineAndMarksTheRowForExport() {
        openDetail("Bonnet")
        shadowOf(activity).clickMenuItem(R.id.action_edit_product)
        // The form loads asynchronously; the seeded colour "Gris" proves Bonnet's values are in
        // place.
        waitUntil { nav.currentDestination?.id == R.id.EditProduitFragment && view<EditText>(R.id.edit_couleur).text.toString() == "Gris" }
        // The supplier line is resolved from `fournisseurRecordId` "recFour1".
        assertEquals("Fournisseur lié : Sunrise", view<TextView>(R.id.text_fournisseur_resolved).text.toString())
        type(R.id.edit_couleur, "Rouge")
        // Typed with a comma; the row keeps "6,5" exactly as entered.
        type(R.id.edit_prix_usd, "6,5")
        // `pick` runs the item listener, so the salon link "recSalonCan" is set, not just the
        // text.
        pick(view(R.id.dropdown_salon), "Canton")
        click(R.id.button_save_produit)
        // The detail title after saving reads material · colour, here "Laine · Rouge".
        waitUntil { nav.currentDestination?.id == R.id.ProductDetailFragment && shownName() == "Laine · Rouge" }
        assertEquals("Produit enregistré localement.", toast())
        val saved = row("a1")!!
        // The Airtable id and the supplier and type links must survive an offline edit unchanged.
        // `dirty` marks the row for the next export.
        assertEquals(listOf("Rouge", "6,5", "recSalonCan", "recTypeTex", "recA1", "recFour1"),
            listOf(saved.couleur, saved.prixUsdValue, saved.salonLinkIds, saved.typeProduitLinkIds, saved.airtableRecordId, saved.fournisseurRecordId))
        assertTrue(saved.dirty)
    }

    @Test
    fun savingAnEditAfterASwipeShowsTheSwipedProduct() {
        openDetail("Bonnet")
        swipe(toNext = true)
        waitUntil { shownName() == "Echarpe" }
        shadowOf(activity).clickMenuItem(R.id.action_edit_product)
        // MOQ "200" is only on Echarpe, so this proves the form opened the swiped-to product, not
        // the one the detail started on.
        waitUntil { nav.currentDestination?.id == R.id.EditProduitFragment && view<EditText>(R.id.edit_moq).text.toString() == "200" }
        type(R.id.edit_couleur, "Rouge")
        click(R.id.button_save_produit)
        waitUntil { nav.currentDestination?.id == R.id.ProductDetailFragment && !shownName().isNullOrEmpty() }
        // Echarpe has no material, so its title after the edit is the new colour alone.
        assertEquals("Rouge", shownName())
    }

    @Test
    fun menuDuplicateMakesALocalCopyAndOpensItsEditScreen() {
        openDetail("Bonnet")
        shadowOf(activity).clickMenuItem(R.id.action_duplicate_product)
        waitUntil { nav.currentDestination?.id == R.id.EditProduitFragment && view<EditText>(R.id.edit_matiere).text.toString() == "Laine" }
        // The copy's local id comes from the edit screen's navigation arguments.
        val copyId = nav.currentBackStackEntry!!.arguments!!.getString("produitId")!!
        assertNotEquals("a1", copyId)
        // Back from the copy's form leads to the list, not to the original's detail.
        assertEquals(R.id.ProductsFragment, nav.previousBackStackEntry?.destination?.id)
        val copy = row(copyId)!!
        assertEquals(listOf("Bonnet", "5", "recTypeTex"), listOf(copy.nom, copy.prixUsdValue, copy.typeProduitLinkIds))
        // The copy is local only, with no Airtable id and flagged for export. The original keeps
        // its Airtable id.
        assertNull(copy.airtableRecordId)
        assertTrue(copy.estLocal && copy.dirty && !copy.synchro)
        assertNotNull(row("a1")!!.airtableRecordId)
    }

    @Test
    fun menuDeleteRemovesALocalOnlyProductAtOnceButKeepsAnAirtableOneOffline() {
        openDetail("Bonnet")
        shadowOf(activity).clickMenuItem(R.id.action_delete_product)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitUntil { toast() == "Activez « Mode connecté » dans Administration pour supprimer sur Airtable." }
        assertNotNull(row("a1"))

        swipe(toNext = true)
        waitUntil { shownName() == "Echarpe" }
        shadowOf(activity).clickMenuItem(R.id.action_delete_product)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Echarpe is local only, so it is removed at once and the list reopens without it.
        waitUntil { nav.currentDestination?.id == R.id.ProductsFragment && shownProducts() == listOf("Bonnet", "Gants") }
        assertEquals("Produit supprimé", toast())
        assertNull(row("loc1"))
    }
}
