package com.example.appsalon.data

import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.Request
import org.json.JSONArray
import org.json.JSONObject

/**
 * Fetches every page of an Airtable table, asking only for the given field ids, and maps each
 * record with map(id, fields); records mapped to null are skipped. Records are returned in the
 * order received.
 */
internal fun <T : Any> fetchReferencePagesWork(
    tableId: String,
    fieldIds: List<String>,
    client: AirtableClient,
    map: (String, JSONObject) -> T?,
): List<T> {
    val out = mutableListOf<T>()
    var offset: String? = null
    while (true) {
        // The URL is rebuilt on every pass, so each request carries only the current offset.
        val urlB = "${AirtableConfig.API_ROOT}/v0/${AirtableConfig.BASE_ID}/$tableId".toHttpUrl().newBuilder()
        urlB.addQueryParameter("returnFieldsByFieldId", "true")
        // With 100 records per page, a table of 250 records takes three requests.
        urlB.addQueryParameter("pageSize", "100")
        // The offset token from the previous response asks for the next page; it is absent on the
        // first request.
        offset?.let { urlB.addQueryParameter("offset", it) }
        // Each id is sent as its own fields[] parameter; an empty list sends none, so Airtable
        // returns all fields.
        fieldIds.forEach { urlB.addQueryParameter("fields[]", it) }
        val req = Request.Builder()
            .url(urlB.build())
            .header("Authorization", "Bearer ${client.token}")
            .get()
            .build()
        // Blocking execute(); the caller chooses the thread. use() closes the response on every
        // path.
        client.client.newCall(req).execute().use { resp ->
            val body = resp.body?.string().orEmpty()
            // On an HTTP error the pages already collected are returned as they are, so a failure
            // partway through gives a partial list and no exception.
            if (!resp.isSuccessful) return out
            // A 2xx body that is not JSON throws here instead of returning the partial list.
            val root = JSONObject(body)
            val records = root.optJSONArray("records") ?: JSONArray()
            for (i in 0 until records.length()) {
                val rec = records.getJSONObject(i)
                val fields = rec.optJSONObject("fields") ?: JSONObject()
                // A record without an id makes getString throw JSONException.
                map(rec.getString("id"), fields)?.let { out.add(it) }
            }
            val next = root.optString("offset", "")
            // An absent or empty offset means this was the last page and ends the loop.
            offset = next.takeIf { it.isNotEmpty() }
        }
        if (offset == null) break
    }
    return out
}
