/*
 * Exercises the supplier list's filters over the three seeded suppliers. These are the free-text
 * search, two chips, the type and salon dropdowns, and the extra-filters dialog with city, status
 * and a date range. The filters combine, each one narrowing the rows the others leave, and
 * shownSuppliers reads the list after every step. The tests also cover the reset-all button, the
 * alpha of the filters button, and a tap that passes the shown order to the detail screen.
 */
package com.example.appsalon

import android.app.DatePickerDialog
import android.content.DialogInterface
import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.Button
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import com.google.android.material.chip.Chip
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.robolectric.shadows.ShadowDialog

class SupplierListTest : AppTest() {
    /**
     * This is the seed order, which the list shows when no filter applies.
     */
    private val all = listOf("Shenzhen Bags", "Ningbo Home", "Yiwu Deco")

    private fun openList() {
        seedSuppliers()
        signIn()
        click(R.id.button_go_fournisseurs)
        waitUntil { shownSuppliers() == all }
    }

    @Test
    fun searchChipsAndDropdownsNarrowTheList() {
        openList()
        type(R.id.edit_search_fournisseur, "NINGBO")
        assertEquals(listOf("Ningbo Home"), shownSuppliers())
        // "canton fair" matches the salon label rather than a name, ignoring case, and keeps f1
        // and f3, both linked to recSalonCanton.
        type(R.id.edit_search_fournisseur, "canton fair")
        assertEquals(listOf("Shenzhen Bags", "Yiwu Deco"), shownSuppliers())
        type(R.id.edit_search_fournisseur, "")

        // Checking chip_priority_all leaves the two 🔴 Haute suppliers.
        click(R.id.chip_priority_all)
        assertEquals(listOf("Shenzhen Bags", "Yiwu Deco"), shownSuppliers())
        click(R.id.chip_status_all)
        // Adding chip_status_all leaves only Shenzhen Bags, the one whose status is Contact pris.
        assertEquals(listOf("Shenzhen Bags"), shownSuppliers())
        // Unchecking both chips restores all three suppliers.
        click(R.id.chip_priority_all)
        click(R.id.chip_status_all)
        assertEquals(all, shownSuppliers())

        pick(view(R.id.dropdown_filter_type_produit), "Déco")
        assertEquals(listOf("Ningbo Home", "Yiwu Deco"), shownSuppliers())
        pick(view(R.id.dropdown_filter_salon), "Canton Fair")
        assertEquals(listOf("Yiwu Deco"), shownSuppliers())
        // "Tous" clears the type filter while the salon filter stays, so both Canton Fair
        // suppliers return.
        pick(view(R.id.dropdown_filter_type_produit), "Tous")
        assertEquals(listOf("Shenzhen Bags", "Yiwu Deco"), shownSuppliers())
    }

    private fun moreFilters(): AlertDialog {
        click(R.id.button_more_filters)
        return ShadowDialog.getLatestDialog() as AlertDialog
    }

    private fun AlertDialog.pickDate(button: Int, year: Int, month: Int, dayOfMonth: Int) {
        findViewById<Button>(button)!!.performClick()
        (ShadowDialog.getLatestDialog() as DatePickerDialog).apply { updateDate(year, month - 1, dayOfMonth) }
            .getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
    }

    private fun AlertDialog.applyFilters() {
        getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
    }

    @Test
    fun moreFiltersDialogFiltersByCityStatusAndDatesAndResetsAll() {
        openList()
        // "ning" matches part of Ningbo Home's city.
        moreFilters().apply { findViewById<EditText>(R.id.edit_extra_ville)!!.setText("ning") }.applyFilters()
        assertEquals(listOf("Ningbo Home"), shownSuppliers())

        moreFilters().apply {
            // The dialog reopens with the previous values, so the city is cleared before the
            // status is picked.
            assertEquals("ning", findViewById<EditText>(R.id.edit_extra_ville)!!.text.toString())
            findViewById<EditText>(R.id.edit_extra_ville)!!.setText("")
            pick(findViewById<AutoCompleteTextView>(R.id.dropdown_extra_statut)!!, "En discussion")
        }.applyFilters()
        assertEquals(listOf("Yiwu Deco"), shownSuppliers())

        // Picked in reverse order: the range is swapped to 01/05 - 30/06.
        moreFilters().apply {
            pick(findViewById<AutoCompleteTextView>(R.id.dropdown_extra_statut)!!, "Tous")
            pickDate(R.id.button_pick_date_from, 2024, 6, 30)
            pickDate(R.id.button_pick_date_to, 2024, 5, 1)
            // Before the filters are applied, the from button still shows the date picked for it.
            assertEquals("Date de début : 30/06/2024", findViewById<Button>(R.id.button_pick_date_from)!!.text.toString())
        }.applyFilters()
        // After the swap, 01/05 to 30/06/2024 contains only Ningbo Home's change of 20 May.
        // Shenzhen's 10 March and Yiwu's 1 July fall outside it.
        assertEquals(listOf("Ningbo Home"), shownSuppliers())

        moreFilters().apply { findViewById<Button>(R.id.button_clear_extra_dates)!!.performClick() }.applyFilters()
        assertEquals(all, shownSuppliers())

        type(R.id.edit_search_fournisseur, "bags")
        click(R.id.chip_status_all)
        pick(view(R.id.dropdown_filter_salon), "Canton Fair")
        // The search, chip, salon and city filters together leave only Shenzhen Bags.
        moreFilters().apply { findViewById<EditText>(R.id.edit_extra_ville)!!.setText("shenzhen") }.applyFilters()
        assertEquals(listOf("Shenzhen Bags"), shownSuppliers())
        // With filters set, the more-filters button is at full alpha.
        assertEquals(1f, view<View>(R.id.button_more_filters).alpha)
        val dialog = moreFilters()
        // The reset button clears every filter, including those outside the dialog, and closes the
        // dialog itself.
        dialog.findViewById<Button>(R.id.button_reset_all_filters)!!.performClick()
        idle()
        assertFalse(dialog.isShowing)
        assertEquals(all, shownSuppliers())
        assertEquals(0.55f, view<View>(R.id.button_more_filters).alpha)
        assertEquals("", view<EditText>(R.id.edit_search_fournisseur).text.toString())
        assertFalse(view<Chip>(R.id.chip_status_all).isChecked)
        assertEquals("Tous", view<AutoCompleteTextView>(R.id.dropdown_filter_salon).text.toString())
    }

    @Test
    fun tapOpensDetailWithShownOrderAndBackReachesDashboard() {
        openList()
        click(R.id.chip_priority_all)
        // With the priority chip on, position 1 is Yiwu Deco (f3). The detail therefore receives
        // f3 and the filtered order f1, f3.
        laidOut(R.id.recycler_fournisseurs).findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        waitUntil { nav.currentDestination?.id == R.id.FournisseurDetailFragment }
        val args = nav.currentBackStackEntry!!.arguments!!
        assertEquals("f3", args.getString("fournisseurId"))
        assertEquals(listOf("f1", "f3"), args.getStringArray("orderedFournisseurIds")!!.toList())

        activity.onBackPressedDispatcher.onBackPressed()
        waitUntil { nav.currentDestination?.id == R.id.FirstFragment }
        // The filters survive the trip back, so the list again shows the two Haute suppliers.
        waitUntil { shownSuppliers() == listOf("Shenzhen Bags", "Yiwu Deco") }
        click(R.id.button_back_dashboard)
        waitUntil { nav.currentDestination?.id == R.id.DashboardFragment }
    }
}
