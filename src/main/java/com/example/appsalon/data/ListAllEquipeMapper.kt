/*
 * Adapts AirtableFieldParser.toEquipeMember to the (id, fields) mapper shape
 * fetchReferencePagesWork takes.
 */
package com.example.appsalon.data

import org.json.JSONObject

internal object ListAllEquipeMapper : (String, JSONObject) -> EquipeMember? {
    override fun invoke(id: String, fields: JSONObject) = AirtableFieldParser.toEquipeMember(id, fields)
}
