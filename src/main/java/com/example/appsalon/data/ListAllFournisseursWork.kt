/*
 * Lists supplier records by following Airtable's offset cursor, up to 100 per page, sorted by name
 * ascending and parsed with AirtableFieldParser.toFournisseur. Each pass of the loop rebuilds the
 * URL with the same sort, filter and field list plus the latest offset. The call uses blocking
 * execute(), so it runs on the caller's thread.
 */
package com.example.appsalon.data

import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.Request
import org.json.JSONArray
import org.json.JSONObject

/** Liste tous les fournisseurs page par page, triés par nom, avec un filtre optionnel sur la date de modification. */
internal fun listAllFournisseursWork(
    modifiedAfterIso: String?,
    client: AirtableClient,
): List<Fournisseur> {
    val out = mutableListOf<Fournisseur>()
    var offset: String? = null
    while (true) {
        val urlB = "${AirtableConfig.API_ROOT}/v0/${AirtableConfig.BASE_ID}/${AirtableConfig.TABLE_FOURNISSEURS}"
            .toHttpUrl().newBuilder()
        urlB.addQueryParameter("sort[0][field]", AirtableConfig.FournisseurFields.NOM)
        urlB.addQueryParameter("sort[0][direction]", "asc")
        urlB.addQueryParameter("returnFieldsByFieldId", "true")
        urlB.addQueryParameter("pageSize", "100")
        // A null or blank value means no date filter; trimming keeps a whitespace-only value from
        // producing a formula.
        val modAfter = modifiedAfterIso?.trim().orEmpty()
        if (modAfter.isNotEmpty()) {
            urlB.addQueryParameter(
                "filterByFormula",
                airtableFormulaModifiedAfter(
                    AirtableConfig.FournisseurFields.DATE_MODIFICATION_NAME,
                    modAfter,
                ),
            )
        }
        offset?.let { urlB.addQueryParameter("offset", it) }
        // Limits the response to the client's field list, so toFournisseur sees only those ids.
        client.listFournisseurFieldIds.forEach { urlB.addQueryParameter("fields[]", it) }

        val req = Request.Builder()
            .url(urlB.build())
            .header("Authorization", "Bearer ${client.token}")
            .get()
            .build()
        client.client.newCall(req).execute().use { resp ->
            val body = resp.body?.string().orEmpty()
            // An HTTP error stops paging and returns what has been gathered so far, so a failure
            // on page 2 yields page 1 only.
            if (!resp.isSuccessful) return out
            val root = JSONObject(body)
            val records = root.optJSONArray("records") ?: JSONArray()
            for (i in 0 until records.length()) {
                val rec = records.getJSONObject(i)
                val fields = rec.optJSONObject("fields") ?: JSONObject()
                out.add(AirtableFieldParser.toFournisseur(rec.getString("id"), fields))
            }
            val next = root.optString("offset", "")
            // A missing or empty offset marks the last page and ends the loop.
            offset = next.takeIf { it.isNotEmpty() }
        }
        if (offset == null) break
    }
    return out
}
