/*
 * Keeps the supplier-list filter state in plain mutable fields that the screen reads and writes.
 * clearAllFilters puts every field back to its default. hasExtraDialogFilters and hasAnyFilter
 * report whether any non-default value is set, and hasAnyFilter includes the extra-dialog check.
 */
package com.example.appsalon

import androidx.lifecycle.ViewModel

/**
 * Filtres saisis par l’utilisateur sur la liste des fournisseurs (survivent à la rotation).
 */
class FournisseurListFiltersViewModel : ViewModel() {

    var searchQuery: String = ""
    var priorityHighOnly: Boolean = false
    var statusContactOnly: Boolean = false
    /**
     * Null and blank both mean no salon filter in hasAnyFilter.
     */
    var salonFilterRecordId: String? = null
    var typeFilterRecordId: String? = null
    var extraFilterVille: String = ""
    var extraFilterStatut: String = ""
    /**
     * Null means no lower or upper date bound.
     */
    var extraDateFromMs: Long? = null
    var extraDateToMs: Long? = null

    fun clearAllFilters() {
        searchQuery = ""
        priorityHighOnly = false
        statusContactOnly = false
        salonFilterRecordId = null
        typeFilterRecordId = null
        extraFilterVille = ""
        extraFilterStatut = ""
        extraDateFromMs = null
        extraDateToMs = null
    }

    /**
     * Covers only city, status and the two date bounds.
     */
    fun hasExtraDialogFilters(): Boolean {
        return extraFilterVille.isNotBlank() || extraFilterStatut.isNotBlank() ||
            extraDateFromMs != null || extraDateToMs != null
    }

    fun hasAnyFilter(): Boolean {
        return priorityHighOnly || statusContactOnly ||
            !salonFilterRecordId.isNullOrBlank() || !typeFilterRecordId.isNullOrBlank() ||
            hasExtraDialogFilters() || searchQuery.isNotBlank()
    }
}
