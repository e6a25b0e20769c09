/*
 * Shows id/label pairs as a read-only AutoCompleteTextView list and keeps track of the chosen
 * record id on the side. bindRecords builds the rows, resets the selection and attaches the click
 * and text listeners once. applyFromLinkIds preselects a row from a link string, and
 * getSelectedLinkId reads the tracked id. selectedId changes only on an item click, in
 * applyFromLinkIds, or when the text becomes blank. suppressWatcher is raised around programmatic
 * setText calls so the watcher ignores them.
 */
package com.example.appsalon

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import com.example.appsalon.data.parseAirtableRecordIds

/**
 * Sélecteur type « liaison » : dropdown des enregistrements seulement (pas de saisie d’ID).
 */
class FournisseurLinkedRecordDropdown(
    private val context: Context,
    private val act: AutoCompleteTextView,
) {
    /**
     * One entry in the list: the record id and the text shown for it.
     */
    data class PickerRow(val id: String, val display: String)

    private var rows: List<PickerRow> = emptyList()
    private var selectedId: String = ""
    /**
     * Ensures the listeners are attached only on the first bindRecords; later calls just replace
     * rows and the adapter, and the listeners read the current rows.
     */
    private var wired = false
    private var suppressWatcher = false

    fun bindRecords(idLabelPairs: List<Pair<String, String>>) {
        rows = buildPickerRows(idLabelPairs)
        selectedId = ""
        // With no key listener the field cannot be typed into, so a value can only come from the
        // list.
        act.keyListener = null
        act.threshold = 0
        act.setAdapter(
            ArrayAdapter(context, android.R.layout.simple_dropdown_item_1line, rows.map { it.display }),
        )
        act.setText("", false)
        if (!wired) {
            wired = true
            act.setOnItemClickListener { _, _, position, _ ->
                val row = rows.getOrNull(position) ?: return@setOnItemClickListener
                suppressWatcher = true
                act.setText(row.display, false)
                suppressWatcher = false
                selectedId = row.id
            }
            act.addTextChangedListener(
                object : TextWatcher {
                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

                    // Only a blank text clears the selection; any other text change keeps
                    // selectedId.
                    override fun afterTextChanged(s: Editable?) {
                        if (suppressWatcher) return
                        if (s.isNullOrBlank()) {
                            selectedId = ""
                        }
                    }
                },
            )
        }
    }

    fun applyFromLinkIds(csv: String) {
        // Only the first parsed id is used; a string holding two ids selects the first.
        val id = parseAirtableRecordIds(csv).firstOrNull()
        if (id == null) {
            suppressWatcher = true
            act.setText("", false)
            suppressWatcher = false
            selectedId = ""
            return
        }
        // Before any rows are bound, the raw id is shown and kept as the selection.
        if (rows.isEmpty()) {
            suppressWatcher = true
            act.setText(id, false)
            suppressWatcher = false
            selectedId = id
            return
        }
        val row = rows.find { it.id == id }
        suppressWatcher = true
        if (row != null) {
            act.setText(row.display, false)
            selectedId = id
        } else {
            act.setText("", false)
            selectedId = ""
        }
        suppressWatcher = false
    }

    fun getSelectedLinkId(): String = selectedId

    private fun buildPickerRows(pairs: List<Pair<String, String>>): List<PickerRow> {
        // Libellé de base : le label, ou l'ID si le label est vide
        val baseOf: (Pair<String, String>) -> String = { (id, label) -> label.ifBlank { id } }
        // Counts how many pairs share each base label, to detect duplicates.
        val counts = pairs.groupingBy { baseOf(it) }.eachCount()
        return pairs.map { (id, label) ->
            val base = label.ifBlank { id }
            val c = counts[base] ?: 0
            // Example: (r1, "Dupont"), (r2, "Dupont"), (r3, "") give "Dupont (r1)", "Dupont (r2)"
            // and "r3", then sorted by display.
            val display = if (c > 1) "$base ($id)" else base
            PickerRow(id, display)
        }.sortedBy { it.display }
    }
}
