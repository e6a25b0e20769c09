/*
 * Passes each record's id and fields to AirtableFieldParser.toParametreRow, as a
 * fetchReferencePagesWork mapper.
 */
package com.example.appsalon.data

import org.json.JSONObject

internal object ListAllParametreMapper : (String, JSONObject) -> ParametreRow? {
    override fun invoke(id: String, fields: JSONObject) = AirtableFieldParser.toParametreRow(id, fields)
}
