package com.example.appsalon.data

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Décalage (en minutes) retranché de l’horodatage ISO UTC avant de construire le filtre
 * incrémental `IS_AFTER`, pour qu’une fiche modifiée juste après le repère ne soit pas manquée.
 */
internal const val IS_AFTER_INCREMENTAL_BUFFER_MINUTES = 5L

/**
 * L’instant [isoUtc] reculé de [IS_AFTER_INCREMENTAL_BUFFER_MINUTES] minutes (plus tôt), formaté en ISO UTC
 * `yyyy-MM-dd'T'HH:mm:ss.SSS'Z'` ; renvoie la valeur nettoyée telle quelle si elle est vide ou illisible.
 */
internal fun isoUtcMinusBufferForIsAfter(isoUtc: String): String {
    val raw = isoUtc.trim()
    if (raw.isEmpty()) return raw
    val ms = parseAirtableIsoToMillis(raw) ?: return raw
    // A new formatter is created on each call because SimpleDateFormat is not thread-safe. Pinning
    // UTC keeps the literal 'Z' suffix truthful.
    val fmt = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US).apply {
        timeZone = TimeZone.getTimeZone("UTC")
    }
    // Example: 12:00:00.000Z minus 5 × 60 000 ms = 300 000 ms gives 11:55:00.000Z.
    return fmt.format(Date(ms - IS_AFTER_INCREMENTAL_BUFFER_MINUTES * 60_000L))
}

/** Ex. `IS_AFTER({Last Modified}, 'yyyy-MM-ddTHH:mm:ss.SSSZ')` — guillemets simples dans la formule doublées si besoin. */
internal fun airtableFormulaModifiedAfter(fieldDisplayName: String, isoUtc: String): String {
    // Doubling single quotes keeps the value inside the quoted formula literal.
    val esc = isoUtc.trim().replace("'", "''")
    return "IS_AFTER({$fieldDisplayName}, '$esc')"
}

/** Deux dates ISO UTC (mêmes conventions que les filtres Airtable) : garde la plus récente au sens lexicographique. */
internal fun maxIso8601Utc(a: String, b: String): String {
    val ta = a.trim()
    val tb = b.trim()
    if (ta.isEmpty()) return tb
    if (tb.isEmpty()) return ta
    // String comparison matches time order only when both values share the same fixed-width UTC
    // format. Mixed precision such as missing milliseconds can rank wrongly.
    return if (ta >= tb) ta else tb
}

/** Plus grande date ISO UTC non vide de la liste (ordre lexicographique), ou `""` s’il n’y en a aucune. */
internal fun maxIsoInList(values: List<String>): String =
    values.map { it.trim() }.filter { it.isNotEmpty() }.maxOrNull() ?: ""
