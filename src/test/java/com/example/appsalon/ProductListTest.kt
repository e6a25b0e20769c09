/*
 * Seeds three products, two product types and two salons, then opens the products list. It checks
 * search, the favourites chip, the type dropdown, the more-filters dialog, and the ordered ids
 * handed to the detail screen. Two further cases cover a tap during a reload and a filter tap
 * before the first load. The file-level helpers below lay the `RecyclerView` out so its rows are
 * bound; `shownProducts` and `productRow` read names from those rows, and `pick` reproduces a
 * user's dropdown choice.
 */
package com.example.appsalon

import android.content.DialogInterface
import android.util.Base64
import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.example.appsalon.data.local.FournisseurLocalEntity
import com.example.appsalon.data.local.ProduitLocalEntity
import com.example.appsalon.data.local.SalonLocalEntity
import com.example.appsalon.data.local.TypeProduitLocalEntity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.shadows.ShadowDialog
import java.io.File

class ProductListTest : AirtableAppTest() {
    private fun openList() {
        db {
            // Seed data: T-shirt is Textile, Canton, 11 USD, favourite. Sac cuir is Maroquinerie,
            // Yiwu, 54 USD. Portefeuille is Maroquinerie, Canton, "16,5" USD, favourite.
            typeProduitLocalDao().upsertAll(listOf(TypeProduitLocalEntity("recTypeTex", "Textile"), TypeProduitLocalEntity("recTypeMaro", "Maroquinerie")))
            salonLocalDao().upsertAll(listOf(SalonLocalEntity("recSalonCan", nomDuSalon = "Canton"), SalonLocalEntity("recSalonYiwu", nomDuSalon = "Yiwu")))
            produitLocalDao().upsertAll(
                listOf(
                    ProduitLocalEntity("p1", "recP1", "T-shirt", fournisseur = "Sunrise", prixUsdValue = "11", coupDeCoeur = true, typeProduitLinkIds = "recTypeTex", salonLinkIds = "recSalonCan"),
                    ProduitLocalEntity("p2", "recP2", "Sac cuir", fournisseur = "Ningbo Leather", prixUsdValue = "54", typeProduitLinkIds = "recTypeMaro", salonLinkIds = "recSalonYiwu"),
                    ProduitLocalEntity("p3", "recP3", "Portefeuille", fournisseur = "Ningbo Leather", prixUsdValue = "16,5", coupDeCoeur = true, typeProduitLinkIds = "recTypeMaro", salonLinkIds = "recSalonCan"),
                ),
            )
        }
        signIn()
        click(R.id.button_go_products)
        waitUntil { shownProducts().size == 3 }
    }

    @Test
    fun searchFavouritesChipAndTypeDropdownNarrowTheList() {
        openList()
        assertEquals(listOf("Portefeuille", "Sac cuir", "T-shirt"), shownProducts())
        // Upper-case "NINGBO" still matches the supplier name, so the search ignores case.
        type(R.id.edit_search_product, "NINGBO")
        assertEquals(listOf("Portefeuille", "Sac cuir"), shownProducts())
        // "textile" matches T-shirt only through the type name resolved from its link id.
        type(R.id.edit_search_product, "textile")
        assertEquals(listOf("T-shirt"), shownProducts())
        type(R.id.edit_search_product, "")
        click(R.id.chip_coup_coeur)
        // The chip's label gains a check mark while it is on.
        assertEquals("✓ Coups de cœur", view<TextView>(R.id.chip_coup_coeur).text.toString())
        assertEquals(listOf("Portefeuille", "T-shirt"), shownProducts())
        pick(view(R.id.dropdown_filter_product_type), "Maroquinerie")
        assertEquals(listOf("Portefeuille"), shownProducts())
        // Turning favourites off keeps the type filter, leaving both Maroquinerie products.
        click(R.id.chip_coup_coeur)
        assertEquals(listOf("Portefeuille", "Sac cuir"), shownProducts())
    }

    @Test
    fun moreFiltersDialogFiltersByUsdRangeAndSalonThenResetClearsEverything() {
        openList()
        click(R.id.button_products_more_filters)
        var dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // Min 60 and max 12 are given reversed. The result, Portefeuille ("16,5") and Sac cuir
        // (54) but not T-shirt (11), shows a 12 to 60 range.
        dialog.findViewById<EditText>(R.id.edit_filter_prix_usd_min)!!.setText("60")
        dialog.findViewById<EditText>(R.id.edit_filter_prix_usd_max)!!.setText("12")
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals(listOf("Portefeuille", "Sac cuir"), shownProducts())
        // Full opacity on the filters button marks an active dialog filter; with none it is 0.55.
        assertEquals(1f, view<View>(R.id.button_products_more_filters).alpha)

        click(R.id.button_products_more_filters)
        dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // Reopening shows the swapped bounds, min 12.
        assertEquals("12", dialog.findViewById<EditText>(R.id.edit_filter_prix_usd_min)!!.text.toString())
        // `setText` with `false` sets the salon without opening the suggestion popup.
        dialog.findViewById<AutoCompleteTextView>(R.id.dropdown_dialog_salon)!!.setText("Canton", false)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        // Canton plus the 12 to 60 range keeps only Portefeuille; T-shirt is in Canton but below
        // 12.
        assertEquals(listOf("Portefeuille"), shownProducts())

        click(R.id.chip_coup_coeur)
        type(R.id.edit_search_product, "port")
        click(R.id.button_products_more_filters)
        (ShadowDialog.getLatestDialog() as AlertDialog).findViewById<View>(R.id.button_reset_all_product_filters)!!.performClick()
        idle()
        assertEquals(listOf("Portefeuille", "Sac cuir", "T-shirt"), shownProducts())
        assertEquals("", view<EditText>(R.id.edit_search_product).text.toString())
        assertEquals("Coups de cœur", view<TextView>(R.id.chip_coup_coeur).text.toString())
        assertEquals(0.55f, view<View>(R.id.button_products_more_filters).alpha)
    }

    @Test
    fun tapOpensDetailWithTheIdsInTheShownOrder() {
        openList()
        click(R.id.chip_coup_coeur)
        productRow("T-shirt").performClick()
        waitUntil { nav.currentDestination?.id == R.id.ProductDetailFragment }
        val args = nav.currentBackStackEntry!!.arguments!!
        assertEquals("p1", args.getString("produitId"))
        // With favourites on, the shown order p3, p1 is passed as `orderedProduitIds`, which the
        // detail screen's swipes follow.
        assertEquals(listOf("p3", "p1"), args.getStringArray("orderedProduitIds")!!.toList())
    }

    @Test
    fun tapDuringTheReloadAfterBackOpensTheDetailWithoutCrashing() {
        openList()
        productRow("Sac cuir").performClick()
        waitUntil { nav.currentDestination?.id == R.id.ProductDetailFragment }
        nav.popBackStack()
        // Runs the pop at once, so the list is back and reloading when the next row is tapped.
        screens.executePendingTransactions()
        productRow("T-shirt").performClick()
        screens.executePendingTransactions()
        waitUntil { activity.findViewById<TextView>(R.id.text_product_name)?.text.toString() == "T-shirt" }
        // The list's reload, had it gone on, ends within these idle rounds and would crash here.
        settle()
    }

    @Test
    fun rowShowsTheUsdPriceSavedByAnEdit() {
        openList()
        // Links Sac cuir to a local supplier row before its edit.
        db { produitLocalDao().run { upsert(getById("p2")!!.copy(fournisseurRecordId = "recF1")) }; fournisseurLocalDao().upsert(FournisseurLocalEntity("recF1", "recF1", "Ningbo Leather")) }
        productRow("Sac cuir").performClick()
        waitUntil { nav.currentDestination?.id == R.id.ProductDetailFragment }
        menu(R.id.action_edit_product)
        waitText(R.id.edit_prix_usd, "54")
        type(R.id.edit_prix_usd, "41,5")
        click(R.id.button_save_produit)
        waitUntil { nav.currentDestination?.id == R.id.ProductDetailFragment }
        nav.popBackStack()
        // The row's meta line must show the newly saved "41,5". An empty MOQ shows "-" and no note
        // shows five empty stars.
        waitUntil { productRows().any { it.findViewById<TextView>(R.id.text_product_meta).text.toString() == "Prix \$: 41,5 | MOQ: - | ☆☆☆☆☆" } }
    }

    @Test
    fun moreFiltersTappedBeforeTheListHasLoadedOpensOnceItHas() {
        signIn()
        // Navigates straight to the list and taps the filters button before the list has loaded.
        nav.navigate(R.id.action_DashboardFragment_to_ProductsFragment)
        screens.executePendingTransactions()
        view<View>(R.id.button_products_more_filters).performClick()
        // The early tap opens nothing yet; the wait below retaps each round until a dialog
        // appears.
        assertNull(ShadowDialog.getLatestDialog())
        waitUntil { click(R.id.button_products_more_filters); ShadowDialog.getLatestDialog() != null }
    }
}

/** Rows of the products list, laid out so every row has its view. Shared by the Product*Test classes. */
internal fun AppTest.productRows(): List<View> {
    // With no list on screen yet, an empty result lets callers' waits simply retry.
    val list = activity.findViewById<RecyclerView>(R.id.recycler_products) ?: return emptyList()
    // A 1080×1920 layout binds every row these tests seed; positions left unbound give a null
    // holder and are dropped.
    list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
    list.layout(0, 0, 1080, 1920)
    return (0 until list.adapter!!.itemCount).mapNotNull { list.findViewHolderForAdapterPosition(it)?.itemView }
}

private fun nameOf(row: View) = row.findViewById<TextView>(R.id.text_product_name)!!.text.toString()

internal fun AppTest.shownProducts(): List<String> = productRows().map(::nameOf)

/**
 * `first` throws if no bound row shows [name].
 */
internal fun AppTest.productRow(name: String): View = productRows().first { nameOf(it) == name }

/** Chooses [label] in a dropdown as a tap on the list entry does: the text, then the item click listener. */
internal fun pick(drop: AutoCompleteTextView, label: String) {
    // Fails with `NoSuchElementException` when [label] is not among the adapter's items.
    val position = (0 until drop.adapter.count).first { drop.adapter.getItem(it) == label }
    drop.setText(label, false)
    // The listener receives null parent and view, so it has to rely on the position alone.
    drop.onItemClickListener.onItemClick(null, null, position, position.toLong())
}

/** A small real PNG file (4×4 pixels). */
internal fun pngFile(dir: File, name: String): File =
    File(dir.apply { mkdirs() }, name).apply {
        // Same base64 text as `AirtableAppTest.PNG`, decoded here with `android.util.Base64`.
        writeBytes(Base64.decode("iVBORw0KGgoAAAANSUhEUgAAAAQAAAAECAIAAAAmkwkpAAAAEElEQVR4nGM4oaEBRwzEcQDRQxGBSNLB6wAAAABJRU5ErkJggg==", Base64.DEFAULT))
    }
