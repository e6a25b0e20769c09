/*
 * Shared steps for the supplier screen tests, written as extensions of AppTest. seedReferences
 * writes the product types, salons and country rows, and seedSuppliers stores three suppliers on
 * top of them, with a hook to alter each row first. pick, laidOut, shownSuppliers, openSupplier
 * and tapSupplier then drive and read the screens. The recycler is laid out by hand before
 * reading, since view holders exist only for positions that have been laid out.
 */
package com.example.appsalon

import android.graphics.Bitmap
import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.appsalon.data.local.FournisseurLocalEntity
import com.example.appsalon.data.local.InfoPaysLocalEntity
import com.example.appsalon.data.local.SalonLocalEntity
import com.example.appsalon.data.local.TypeProduitLocalEntity
import java.io.File
import java.util.Calendar

/** Shared steps of the supplier screen tests: reference rows, suppliers, dropdown picks, list rows. */

fun AppTest.seedReferences() = db {
    // These type ids are the ones the supplier rows link to, and their labels are what the filters
    // and forms pick.
    typeProduitLocalDao().upsertAll(listOf(TypeProduitLocalEntity("recTypeSac", "Sacs"), TypeProduitLocalEntity("recTypeDeco", "Déco")))
    // Canton Fair is set as salonLabel and Maison&Objet as nomDuSalon, and both are shown by label
    // in the dropdowns.
    salonLocalDao().upsertAll(
        listOf(SalonLocalEntity("recSalonCanton", salonLabel = "Canton Fair"), SalonLocalEntity("recSalonParis", nomDuSalon = "Maison&Objet")),
    )
    // Chine has three rows, two of them in Zhejiang, while Vietnam has one. This lets the form
    // tests see region and FOB either filled in or narrowed.
    infoPaysLocalDao().upsertAll(
        listOf(
            InfoPaysLocalEntity("recCN1", "Chine", "Guangdong", "Shenzhen"),
            InfoPaysLocalEntity("recCN2", "Chine", "Zhejiang", "Ningbo"),
            InfoPaysLocalEntity("recCN3", "Chine", "Zhejiang", "Shanghai"),
            InfoPaysLocalEntity("recVN", "Vietnam", "Sud", "Ho Chi Minh"),
        ),
    )
}

/**
 * Three suppliers with distinct city, priority, status, type, salon and last local change, listed in this
 * order; [change] adjusts a row before it is stored.
 */
fun AppTest.seedSuppliers(change: (FournisseurLocalEntity) -> FournisseurLocalEntity = { it }) {
    // The reference rows go in first, so the suppliers' links resolve to labels.
    seedReferences()
    db {
        // f1 and f3 are local only, with no record id, while recF2 carries its Airtable id and
        // synchro = true. change runs on each row before the upsert.
        fournisseurLocalDao().upsertAll(
            listOf(
                FournisseurLocalEntity(
                    "f1", null, "Shenzhen Bags", ville = "Shenzhen", priorite = "🔴 Haute", statut = "Contact pris",
                    typeProduitLinkIds = "recTypeSac", salonLinkIds = "recSalonCanton", fournisseurLocalId = "f1",
                    estLocal = true, updatedAtMs = day(2024, 3, 10),
                ),
                FournisseurLocalEntity(
                    "recF2", "recF2", "Ningbo Home", ville = "Ningbo", priorite = "🟢 Basse", statut = "En veille",
                    typeProduitLinkIds = "recTypeDeco", salonLinkIds = "recSalonParis", synchro = true, updatedAtMs = day(2024, 5, 20),
                ),
                FournisseurLocalEntity(
                    "f3", null, "Yiwu Deco", ville = "Yiwu", priorite = "🔴 Haute", statut = "En discussion",
                    typeProduitLinkIds = "recTypeDeco", salonLinkIds = "recSalonCanton", estLocal = true, updatedAtMs = day(2024, 7, 1),
                ),
            ).map(change),
        )
    }
}

/** Noon, local time, of the given day (month 1-12). */
fun day(year: Int, month: Int, dayOfMonth: Int): Long =
    Calendar.getInstance().apply { clear(); set(year, month - 1, dayOfMonth, 12, 0) }.timeInMillis

/**
 * Writes a 4 by 4 ARGB bitmap as a PNG in the cache dir, giving the pickers and the byte
 * comparisons a real image file.
 */
fun AppTest.pngFile(name: String = "card.png"): File = File(app.cacheDir, name).apply {
    outputStream().use { Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
}

/** Opens the dropdown and chooses [label] as a user does, through the popup list. */
fun AppTest.pick(drop: AutoCompleteTextView, label: String) {
    drop.showDropDown()
    idle()
    // Selects the index of the first adapter item whose toString equals label. If none matches,
    // first throws NoSuchElementException and the test fails.
    drop.listSelection = (0 until drop.adapter.count).first { drop.adapter.getItem(it).toString() == label }
    // performCompletion commits the selected row as a tap on the popup would, firing the
    // dropdown's item-click listener.
    drop.performCompletion()
    idle()
}

fun AppTest.laidOut(recyclerId: Int): RecyclerView = view<RecyclerView>(recyclerId).apply {
    // The list is measured at 1080 wide and up to 5000 high, then laid out, so every row of these
    // short lists gets a view holder without a running frame loop.
    measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.AT_MOST))
    layout(0, 0, 1080, 5000)
}

/** Names of the supplier rows the list shows, in order. */
fun AppTest.shownSuppliers(): List<String> {
    idle()
    val r = laidOut(R.id.recycler_fournisseurs)
    // Reads the name from each adapter position; the !! fails the test if a position has no view
    // holder.
    return (0 until r.adapter!!.itemCount).map {
        r.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<TextView>(R.id.text_name)!!.text.toString()
    }
}

/** From the dashboard: opens the suppliers list and taps the row of [name]. */
fun AppTest.openSupplier(name: String) {
    click(R.id.button_go_fournisseurs)
    tapSupplier(name)
}

fun AppTest.tapSupplier(name: String) {
    // Both conditions are required: the list must be the current screen and must contain the name
    // before its position is looked up.
    waitUntil { nav.currentDestination?.id == R.id.FirstFragment && name in shownSuppliers() }
    val r = laidOut(R.id.recycler_fournisseurs)
    r.findViewHolderForAdapterPosition(shownSuppliers().indexOf(name))!!.itemView.performClick()
    // Waits until the detail's name view shows the tapped supplier, not just until navigation
    // changes.
    waitUntil { nav.currentDestination?.id == R.id.FournisseurDetailFragment && activity.findViewById<TextView>(R.id.text_nom)?.text == name }
}
