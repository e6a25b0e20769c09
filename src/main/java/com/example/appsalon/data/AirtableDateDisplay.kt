/*
 * Turns Airtable timestamps into Paris-time display text. formatAirtableDateModificationForDisplay
 * trims the input and asks parseAirtableIsoToMillis for epoch milliseconds. It formats a match as
 * day/month/year with a 12-hour AM/PM clock and a " (Paris)" suffix. Blank input gives a dash, and
 * text that no pattern parses comes back unchanged.
 */
package com.example.appsalon.data

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Instants Airtable (UTC avec suffixe Z, ou avec décalage) affichés à l’heure Europe/Paris.
 */
private val TZ_UTC: TimeZone = TimeZone.getTimeZone("UTC")
private val TZ_PARIS: TimeZone = TimeZone.getTimeZone("Europe/Paris")

fun formatAirtableDateModificationForDisplay(isoUtcOrUnknown: String): String {
    val raw = isoUtcOrUnknown.trim()
    if (raw.isEmpty()) return "—"
    parseAirtableIsoToMillis(raw)?.let { millis ->
        val fmt = SimpleDateFormat("dd/MM/yyyy h:mm a", Locale.US)
        fmt.timeZone = TZ_PARIS
        return fmt.format(Date(millis)) + " (Paris)"
    }
    return raw
}

fun parseAirtableIsoToMillis(s: String): Long? {
    val withUtcZ = listOf(
        "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
        "yyyy-MM-dd'T'HH:mm:ss'Z'"
    )
    for (p in withUtcZ) {
        try {
            val fmt = SimpleDateFormat(p, Locale.US)
            fmt.timeZone = TZ_UTC
            return fmt.parse(s)?.time ?: continue
        } catch (_: Exception) {
            /* suivant */
        }
    }
    // The offset patterns keep the formatter's default zone, because the XXX offset in the text
    // fixes the instant; Z-suffixed input is tried first, under UTC.
    val withOffset = listOf(
        "yyyy-MM-dd'T'HH:mm:ss.SSSXXX",
        "yyyy-MM-dd'T'HH:mm:ssXXX"
    )
    for (p in withOffset) {
        try {
            val fmt = SimpleDateFormat(p, Locale.US)
            return fmt.parse(s)?.time ?: continue
        } catch (_: Exception) {
            /* suivant */
        }
    }
    return null
}
