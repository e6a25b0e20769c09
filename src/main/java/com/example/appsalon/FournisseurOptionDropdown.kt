/*
 * Shows a fixed list of string options in a read-only AutoCompleteTextView. bindOptions cleans the
 * list, installs the adapter and wires the click handler only once. The value is the field text
 * itself, not a tracked selection: applyValue writes it and getValue reads it back trimmed.
 */
package com.example.appsalon

import android.content.Context
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView

/**
 * Liste déroulante (AutoCompleteTextView) pour champs texte avec options connues.
 */
class FournisseurOptionDropdown(
    private val context: Context,
    private val act: AutoCompleteTextView,
) {
    private var options: List<String> = emptyList()
    private var wired = false

    fun bindOptions(values: List<String>) {
        // Trims entries, drops empty ones and removes duplicates, keeping first order: [" A", "A",
        // ""] becomes ["A"].
        options = values
            .map { it.trim() }
            .filter { it.isNotEmpty() }
            .distinct()
        act.keyListener = null
        act.threshold = 0
        act.setAdapter(
            ArrayAdapter(
                context,
                android.R.layout.simple_dropdown_item_1line,
                options,
            ),
        )
        if (!wired) {
            wired = true
            act.setOnItemClickListener { parent, _, position, _ ->
                val v = parent.getItemAtPosition(position) as? String ?: return@setOnItemClickListener
                act.setText(v, false)
            }
        }
    }

    /**
     * The value is not checked against options; any trimmed text is shown.
     */
    fun applyValue(value: String) {
        val v = value.trim()
        if (v.isEmpty()) {
            act.setText("", false)
        } else {
            act.setText(v, false)
        }
    }

    /**
     * A null text yields an empty string.
     */
    fun getValue(): String = act.text?.toString()?.trim().orEmpty()
}
