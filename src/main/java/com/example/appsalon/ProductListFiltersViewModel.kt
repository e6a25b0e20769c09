/*
 * Keeps the product list's search, favourite, type, salon and USD price filters in a ViewModel, as
 * plain mutable fields that callers set directly. clearAllFilters resets them together, and the
 * two checks report which filters are active.
 */
package com.example.appsalon

import androidx.lifecycle.ViewModel

class ProductListFiltersViewModel : ViewModel() {

    var searchQuery: String = ""

    var coupDeCoeurOnly: Boolean = false

    /** Record id Type_produit, ou null = tous types. */
    var typeFilterRecordId: String? = null

    var salonFilterRecordId: String? = null

    var prixUsdMin: Double? = null
    var prixUsdMax: Double? = null

    fun clearAllFilters() {
        searchQuery = ""
        coupDeCoeurOnly = false
        typeFilterRecordId = null
        salonFilterRecordId = null
        prixUsdMin = null
        prixUsdMax = null
    }

    fun hasDialogOnlyFilters(): Boolean {
        // Only the salon and price bounds count here, and a blank salon id is treated as unset.
        return !salonFilterRecordId.isNullOrBlank() || prixUsdMin != null || prixUsdMax != null
    }

    fun hasAnyFilter(): Boolean {
        return coupDeCoeurOnly ||
            !typeFilterRecordId.isNullOrBlank() ||
            !salonFilterRecordId.isNullOrBlank() ||
            searchQuery.isNotBlank() ||
            prixUsdMin != null ||
            prixUsdMax != null
    }
}
