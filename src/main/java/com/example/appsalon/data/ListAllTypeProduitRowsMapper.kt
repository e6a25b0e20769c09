/*
 * Passes each record's id and fields to AirtableFieldParser.toTypeProduitRow, serving as a
 * fetchReferencePagesWork mapper.
 */
package com.example.appsalon.data

import org.json.JSONObject

internal object ListAllTypeProduitRowsMapper : (String, JSONObject) -> TypeProduitRow? {
    override fun invoke(id: String, fields: JSONObject) = AirtableFieldParser.toTypeProduitRow(id, fields)
}
