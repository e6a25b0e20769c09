package com.example.appsalon

import android.content.Context
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import com.example.appsalon.data.InfoPays
import com.example.appsalon.data.parseAirtableRecordIds
import com.google.android.material.textfield.TextInputLayout

/**
 * Sélecteur en cascade pays → région → FOB sur les lignes INFO PAYS : chaque ligne est une
 * combinaison (pays, région, FOB) avec son record ID, qui est la valeur enregistrée.
 */
class FournisseurInfoPaysDropdowns(
    private val context: Context,
    private val tilPays: TextInputLayout,
    private val dropdownPays: AutoCompleteTextView,
    private val tilRegion: TextInputLayout,
    private val dropdownRegion: AutoCompleteTextView,
    private val tilFob: TextInputLayout,
    private val dropdownFob: AutoCompleteTextView,
) {
    private var rows: List<InfoPays> = emptyList()
    /**
     * The selections keep the row's raw, untrimmed value, with "" meaning none.
     */
    private var selPays = ""
    private var selRegion = ""
    private var selFob = ""
    /**
     * A linked id that the cascade cannot show (no rows bound, or a row without a country); it is
     * returned as is on save so the link is not lost.
     */
    private var unresolvedId = ""
    /**
     * Listeners are attached once, however many times rows are rebound.
     */
    private var wired = false

    fun bindAllRows(rows: List<InfoPays>) {
        this.rows = rows
        unresolvedId = ""
        // Typing is disabled and a zero threshold shows the full list with no text, as in the
        // other pickers.
        listOf(dropdownPays, dropdownRegion, dropdownFob).forEach {
            it.keyListener = null
            it.threshold = 0
        }
        if (!wired) {
            wired = true
            dropdownPays.setOnItemClickListener { parent, _, position, _ ->
                val v = parent.getItemAtPosition(position) as? String ?: return@setOnItemClickListener
                // A pick by the user overrides any id kept unresolved.
                unresolvedId = ""
                selectPays(v)
            }
            dropdownRegion.setOnItemClickListener { parent, _, position, _ ->
                val v = parent.getItemAtPosition(position) as? String ?: return@setOnItemClickListener
                unresolvedId = ""
                selectRegion(v)
            }
            dropdownFob.setOnItemClickListener { parent, _, position, _ ->
                val v = parent.getItemAtPosition(position) as? String ?: return@setOnItemClickListener
                unresolvedId = ""
                selectFob(v)
            }
        }
        // The previous choice may not exist among the new rows, so the cascade starts empty.
        val pays = paysOptions()
        dropdownPays.setAdapter(ArrayAdapter(context, android.R.layout.simple_dropdown_item_1line, pays))
        // The country picker is disabled when no row has a country.
        tilPays.isEnabled = pays.isNotEmpty()
        selectPays("")
    }

    /**
     * Only the first id of the CSV is used. An id missing from the bound rows clears the pickers,
     * except when no rows are bound, where the raw id is shown and kept.
     */
    fun applyFromPaysLinkIds(csv: String) {
        val id = parseAirtableRecordIds(csv).firstOrNull()
        unresolvedId = ""
        if (id == null) {
            selectPays("")
            return
        }
        val row = rows.find { it.id == id }
        if (row == null) {
            selectPays("")
            if (rows.isEmpty()) {
                unresolvedId = id
                // With no rows bound, the raw id is shown in the country field.
                dropdownPays.setText(id, false)
            }
            return
        }
        selectPays(row.pays)
        selectRegion(row.region)
        selectFob(row.fob)
        // A row without a country cannot be shown in the cascade; its id is kept as it was.
        if (selPays.isEmpty()) unresolvedId = id
    }

    /**
     * The record id of the chosen combination: the exact (pays, région, FOB) row, else the first
     * row matching what is chosen so far; empty when no country is chosen.
     */
    fun getPaysLinkIdsForSave(): String {
        // A kept unresolved id is returned even when a country is chosen.
        if (unresolvedId.isNotEmpty()) return unresolvedId
        if (selPays.isEmpty()) return ""
        val candidates = rows.filter {
            it.pays == selPays &&
                (selRegion.isEmpty() || it.region == selRegion) &&
                (selFob.isEmpty() || it.fob == selFob)
        }
        val exact = candidates.firstOrNull { it.region == selRegion && it.fob == selFob }
        // With rows (P, R1, F1) and (P, R2, F2) and only P chosen, no row is exact, so the R1
        // row's id is returned.
        return (exact ?: candidates.firstOrNull())?.id.orEmpty()
    }

    private fun paysOptions(): List<String> =
        rows.map { it.pays.trim() }.filter { it.isNotEmpty() }.distinct().sorted()

    private fun regionOptions(): List<String> =
        rows.filter { it.pays == selPays }
            .map { it.region.trim() }.filter { it.isNotEmpty() }.distinct().sorted()

    private fun fobOptions(): List<String> =
        rows.filter { it.pays == selPays && (selRegion.isEmpty() || it.region == selRegion) }
            .map { it.fob.trim() }.filter { it.isNotEmpty() }.distinct().sorted()

    /**
     * Choosing a country resets region and FOB; a single possible region is chosen at once.
     */
    private fun selectPays(pays: String) {
        // Matching uses trimmed text but stores the row's raw value, so later equality checks
        // against rows succeed. An unknown country gives "".
        selPays = rows.firstOrNull { it.pays.trim() == pays.trim() }?.pays ?: ""
        dropdownPays.setText(selPays.trim(), false)
        val regions = regionOptions()
        dropdownRegion.setAdapter(ArrayAdapter(context, android.R.layout.simple_dropdown_item_1line, regions))
        tilRegion.isEnabled = selPays.isNotEmpty() && regions.isNotEmpty()
        // A single region is chosen at once, which in turn may choose a single FOB.
        selectRegion(if (regions.size == 1) regions.first() else "")
    }

    /**
     * Choosing a region resets FOB; a single possible FOB is chosen at once.
     */
    private fun selectRegion(region: String) {
        // A blank request gives "", even when a row's region is blank.
        selRegion = rows.firstOrNull { it.pays == selPays && it.region.trim() == region.trim() }
            ?.region?.takeIf { region.isNotBlank() } ?: ""
        dropdownRegion.setText(selRegion.trim(), false)
        val fobs = fobOptions()
        dropdownFob.setAdapter(ArrayAdapter(context, android.R.layout.simple_dropdown_item_1line, fobs))
        tilFob.isEnabled = selPays.isNotEmpty() && fobs.isNotEmpty()
        selectFob(if (fobs.size == 1) fobs.first() else "")
    }

    private fun selectFob(fob: String) {
        selFob = rows.firstOrNull {
            it.pays == selPays && (selRegion.isEmpty() || it.region == selRegion) && it.fob.trim() == fob.trim()
        }?.fob?.takeIf { fob.isNotBlank() } ?: ""
        dropdownFob.setText(selFob.trim(), false)
    }
}
