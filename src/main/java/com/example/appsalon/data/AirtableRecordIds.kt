package com.example.appsalon.data

import org.json.JSONArray

/** IDs d'enregistrements Airtable séparés par des virgules (ex. "recA, recB") ; les vides sont ignorés. */
fun parseAirtableRecordIds(csv: String): List<String> =
    csv.split(',').map { it.trim() }.filter { it.isNotEmpty() }

/** Ajoute chaque ID au tableau (valeur d'un champ lien Airtable) et renvoie ce même tableau. */
fun JSONArray.putRecordIds(ids: List<String>): JSONArray {
    // Ids are appended in list order after any existing entries; an empty list leaves the array
    // unchanged.
    ids.forEach { put(it) }
    return this
}
