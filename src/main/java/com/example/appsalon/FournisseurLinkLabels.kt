package com.example.appsalon

import com.example.appsalon.data.parseAirtableRecordIds

/**
 * Listes d’IDs de liaison stockées en CSV ("recA, recB") : fusion et libellés lisibles.
 */
object FournisseurLinkLabels {

    /**
     * Puts id first and keeps the other ids of prevCsv after it, without duplicates; for example
     * ("recA, recB", "recB") gives "recB, recA". A blank id returns prevCsv unchanged.
     */
    fun mergeCsvFirstId(prevCsv: String, id: String): String {
        // Surrounding spaces are trimmed, so "  recB " is treated as "recB".
        val first = id.trim()
        if (first.isEmpty()) return prevCsv
        // distinct() keeps the first occurrence, so the new id stays in front even when prevCsv
        // already held it.
        return (listOf(first) + parseAirtableRecordIds(prevCsv))
            .distinct()
            .joinToString(", ")
    }

    /**
     * Each id is replaced by its label; an id with no (or a blank) label is shown as itself.
     */
    fun formatLinkedLabels(csvIds: String, labels: Map<String, String>): String =
        parseAirtableRecordIds(csvIds).joinToString(", ") { id ->
            labels[id]?.takeIf { it.isNotBlank() } ?: id
        }
}
