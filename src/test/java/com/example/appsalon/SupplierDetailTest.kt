/*
 * Checks the supplier detail screen. This covers the header and extra text built from the supplier
 * and its linked country, type and salon rows, the business-card image, the linked products, and
 * horizontal swipes that step through the list order the list screen passes in. swipe sends a down
 * event, five moves and an up event across the scroll view within 50 ms, so the gesture reads as a
 * quick fling. The later tests check that the supplier swiped to survives a round trip to the
 * add-product form, and that a slow, earlier load cannot overwrite it.
 */
package com.example.appsalon

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.example.appsalon.data.SessionManager
import com.example.appsalon.data.local.ProduitLocalEntity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class SupplierDetailTest : AppTest() {
    /** A quick horizontal swipe across the detail's scroll view. */
    private fun swipe(fromX: Float, toX: Float) {
        val scroll = view<View>(R.id.fournisseur_detail_scroll)
        val t = SystemClock.uptimeMillis()
        fun send(action: Int, x: Float, dt: Long) = MotionEvent.obtain(t, t + dt, action, x, 400f, 0).also {
            scroll.dispatchTouchEvent(it)
            it.recycle()
        }
        send(MotionEvent.ACTION_DOWN, fromX, 0)
        // Each move advances one fifth of the distance. From 900 to 100, x goes 740, 580, 420,
        // 260, 100 at 10 to 50 ms.
        for (i in 1..5) send(MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * i / 5, i * 10L)
        send(MotionEvent.ACTION_UP, toX, 50)
        idle()
    }

    private fun shown(id: Int) = view<TextView>(id).text.toString()

    @Test
    fun detailShowsSupplierCountryLabelsCardAndProductsAndSwipesThroughTheList() {
        val card = pngFile()
        seedSuppliers {
            // Only f1 gets a contact, an email, a phone, the country link recCN1 and a card file,
            // so the next supplier can be checked for their absence.
            if (it.id != "f1") it
            else it.copy(contact = "Mr Li", email = "li@bags.cn", telephone = "+86 755", paysLinkIds = "recCN1", pendingCarteVisiteLocalPath = card.path)
        }
        db {
            // p1 links by local supplier id and recP2 by Airtable record id, and each must appear
            // under its own supplier.
            produitLocalDao().upsert(ProduitLocalEntity("p1", null, "Sac cabas", fournisseurLocalId = "f1", estLocal = true))
            produitLocalDao().upsert(ProduitLocalEntity("recP2", "recP2", "Vase", fournisseurRecordId = "recF2"))
        }
        signIn()
        openSupplier("Shenzhen Bags")
        // The meta line joins f1's city, priority and status with " · ".
        assertEquals("Shenzhen · 🔴 Haute · Contact pris", shown(R.id.text_meta))
        assertEquals("Contact: Mr Li", shown(R.id.text_contact))
        assertEquals("Email: li@bags.cn", shown(R.id.text_email))
        assertEquals("Telephone: +86 755", shown(R.id.text_tel))
        val more = shown(R.id.text_fournisseur_more)
        // The country block comes from the seeded recCN1 row, resolved to country, region and FOB
        // port.
        assertTrue(more, more.startsWith("Pays (INFO PAYS):\n  • Chine\n    Région: Guangdong\n    FOB: Shenzhen"))
        assertTrue(more, more.endsWith("Types produit: Sacs\nSalon: Canton Fair"))
        waitUntil { view<ImageView>(R.id.image_carte_visite).drawable != null }
        val products = laidOut(R.id.recycler_linked_products)
        assertEquals(1, products.adapter!!.itemCount)
        assertEquals("Sac cabas", products.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.text_product_name)!!.text)

        // A right-to-left swipe moves to the next supplier in list order, Ningbo Home.
        swipe(900f, 100f)
        waitUntil { shown(R.id.text_nom) == "Ningbo Home" }
        waitUntil { laidOut(R.id.recycler_linked_products).findViewHolderForAdapterPosition(0)?.itemView?.findViewById<TextView>(R.id.text_product_name)?.text == "Vase" }
        // Ningbo Home has no card path, so the image view is hidden rather than keeping the
        // previous card.
        assertEquals(View.GONE, view<ImageView>(R.id.image_carte_visite).visibility)
        assertTrue(shown(R.id.text_fournisseur_more).startsWith("Pays: —"))
        swipe(100f, 900f)
        waitUntil { shown(R.id.text_nom) == "Shenzhen Bags" }
        // Shenzhen Bags is first in the order, so swiping back again leaves it shown and only
        // raises a toast.
        swipe(100f, 900f)
        assertEquals("Premier fournisseur de la liste", toast())
        assertEquals("Shenzhen Bags", shown(R.id.text_nom))

        click(R.id.button_add_product)
        waitUntil { nav.currentDestination?.id == R.id.NewProduitFragment }
        // The add-product button pre-fills the id of the supplier on screen, f1.
        assertEquals("f1", view<EditText>(R.id.edit_fournisseur_id).text.toString())
    }

    @Test
    fun backFromAddProductShowsTheSupplierSwipedTo() {
        seedSuppliers()
        signIn()
        openSupplier("Shenzhen Bags")
        swipe(900f, 100f)
        waitUntil { shown(R.id.text_nom) == "Ningbo Home" }
        click(R.id.button_add_product)
        waitUntil { nav.currentDestination?.id == R.id.NewProduitFragment }
        activity.onBackPressedDispatcher.onBackPressed()
        waitUntil { nav.currentDestination?.id == R.id.FournisseurDetailFragment && shown(R.id.text_nom).isNotEmpty() }
        // Coming back from the form must restore Ningbo Home, the supplier swiped to, not Shenzhen
        // Bags, which was opened from the list.
        assertEquals("Ningbo Home", shown(R.id.text_nom))
    }

    @Test
    fun aSlowLoadLeftBehindBySwipesDoesNotOverwriteTheSupplierSwipedTo() {
        seedSuppliers()
        signIn()
        openSupplier("Shenzhen Bags")
        val session = SessionManager(app)
        // While the stand-in is held, Ningbo Home's load (connected) waits on Airtable; Yiwu Deco's (offline) does not.
        synchronized(standIn) {
            session.isConnectedModeEnabled = true
            swipe(900f, 100f)
            // Connected mode is turned off only after the first swipe's load has begun, so that
            // load stays blocked while the second swipe loads offline.
            settle(10)
            session.isConnectedModeEnabled = false
            swipe(900f, 100f)
            waitUntil { shown(R.id.text_nom) == "Yiwu Deco" }
        }
        // Once the lock is released, the blocked Ningbo Home load may finish, and the name must
        // still read Yiwu Deco.
        settle()
        assertEquals("Yiwu Deco", shown(R.id.text_nom))
    }
}
