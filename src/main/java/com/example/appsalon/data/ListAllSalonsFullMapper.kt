/*
 * Passes each record's id and fields to AirtableFieldParser.toSalonRow, as a
 * fetchReferencePagesWork mapper.
 */
package com.example.appsalon.data

import org.json.JSONObject

internal object ListAllSalonsFullMapper : (String, JSONObject) -> SalonRow? {
    override fun invoke(id: String, fields: JSONObject) = AirtableFieldParser.toSalonRow(id, fields)
}
