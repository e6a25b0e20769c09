package com.example.appsalon.data

import android.util.Base64
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

/*
 * Appels Airtable bloquants de AirtableClient ; l'appelant les exécute dans withContext(IO).
 */

/** Fiche brute (id, fields par ID de champ) d'une table, ou null si la réponse est en échec. */
private fun getRecordWork(tableId: String, recordId: String, client: AirtableClient): JSONObject? {
    val request = Request.Builder()
        .url("${AirtableConfig.API_ROOT}/v0/${AirtableConfig.BASE_ID}/$tableId/$recordId?returnFieldsByFieldId=true")
        .header("Authorization", "Bearer ${client.token}")
        .get()
        .build()
    // This is a blocking call, and use() closes the response on the early return too.
    client.client.newCall(request).execute().use { response ->
        if (!response.isSuccessful) return null
        // A successful response whose body is empty or not JSON throws JSONException here.
        return JSONObject(response.body?.string().orEmpty())
    }
}

/** Fiche fournisseur par ID d'enregistrement, ou null si la réponse est en échec. */
internal fun getFournisseurByIdWork(recordId: String, client: AirtableClient): Fournisseur? =
    getRecordWork(AirtableConfig.TABLE_FOURNISSEURS, recordId, client)?.let {
        // The id in the response wins; recordId is used only when it is absent. Missing fields are
        // parsed from an empty object.
        AirtableFieldParser.toFournisseur(it.optString("id", recordId), it.optJSONObject("fields") ?: JSONObject())
    }

/** Fiche INFO PAYS par ID d'enregistrement, ou null si la réponse est en échec. */
internal fun getInfoPaysByIdWork(recordId: String, client: AirtableClient): InfoPays? =
    getRecordWork(AirtableConfig.TABLE_INFO_PAYS, recordId, client)?.let {
        AirtableFieldParser.toInfoPays(it.optString("id", recordId), it.optJSONObject("fields") ?: JSONObject())
    }

/** Fiches INFO PAYS liées au fournisseur (champ Pays), dans l'ordre des liens ; les fiches illisibles sont ignorées. */
internal fun loadInfoPaysForFournisseurWork(f: Fournisseur, client: AirtableClient): List<InfoPays> =
    parseAirtableRecordIds(f.paysLinkIds).mapNotNull { getInfoPaysByIdWork(it, client) }

/** Supprime la fiche fournisseur ; true si Airtable répond 2xx. */
internal fun deleteFournisseurWork(recordId: String, client: AirtableClient): Boolean {
    val request = Request.Builder()
        .url("${AirtableConfig.API_ROOT}/v0/${AirtableConfig.BASE_ID}/${AirtableConfig.TABLE_FOURNISSEURS}/$recordId")
        .header("Authorization", "Bearer ${client.token}")
        .delete()
        .build()
    // Only the status matters; the body is never read.
    return client.client.newCall(request).execute().use { it.isSuccessful }
}

/** Produits dont le lien `{Fournisseur}` pointe vers [f]. */
internal fun listProduitsLinkedToFournisseurWork(f: Fournisseur, client: AirtableClient): List<ProduitLite> =
    client.listProduitsByFournisseurForwardLink(f.id)

/**
 * Envoie le fichier dans le champ pièce jointe [fieldId] de l'enregistrement (endpoint
 * uploadAttachment de content.airtable.com). Retourne (true, URL de la dernière pièce jointe du
 * champ ou null) ou (false, message d'erreur lisible).
 */
internal fun uploadAttachmentBinaryWork(
    recordId: String,
    fieldId: String,
    @Suppress("UNUSED_PARAMETER") tableId: String,
    bytes: ByteArray,
    filename: String,
    contentType: String,
    client: AirtableClient,
): Pair<Boolean, String?> {
    // Uploads go to the content host: the "api." host of API_ROOT becomes "content." with the same
    // scheme and path.
    val contentRoot = AirtableConfig.API_ROOT.replace("://api.", "://content.")
    val url = "$contentRoot/v0/${AirtableConfig.BASE_ID}/$recordId/$fieldId/uploadAttachment"
    val payload = JSONObject()
        .put("contentType", client.normalizeAttachmentContentType(contentType, filename))
        .put("file", Base64.encodeToString(bytes, Base64.NO_WRAP))
        .put("filename", filename)
    val request = Request.Builder()
        .url(url)
        .header("Authorization", "Bearer ${client.token}")
        .header("Content-Type", "application/json")
        .post(payload.toString().toRequestBody(client.jsonType))
        .build()
    client.client.newCall(request).execute().use { response ->
        val body = response.body?.string().orEmpty()
        // The body is read before this check so the failure message can include it along with the
        // status and URL.
        if (!response.isSuccessful) return false to client.formatAirtableUploadFailure(response.code, body, url)
        // A success body that is not JSON, or that lacks the field, still counts as success, with
        // no URL.
        val attachments = runCatching { JSONObject(body).optJSONObject("fields")?.optJSONArray(fieldId) }.getOrNull()
        // optJSONObject(-1) gives null, so an empty array also reports no URL.
        val lastUrl = attachments?.optJSONObject(attachments.length() - 1)
            ?.optString("url")?.trim()?.takeIf { it.isNotEmpty() }
        // A true result with a null URL means the upload succeeded but the response gave no URL
        // for the field.
        return true to lastUrl
    }
}

/** (id, nom du type) ; l'id sert de libellé quand le nom est vide. */
internal val typeProduitPairMapper: (String, JSONObject) -> Pair<String, String> = { id, fields ->
    id to AirtableFieldParser.stringField(fields, AirtableConfig.TypeProduitTableFields.NAME).ifBlank { id }
}

/** (id, libellé du salon, sinon son nom, sinon l'id). */
internal val salonPairMapper: (String, JSONObject) -> Pair<String, String> = { id, fields ->
    val label = AirtableFieldParser.stringField(fields, AirtableConfig.SalonTableFields.SALON_LABEL)
        .ifBlank { AirtableFieldParser.stringField(fields, AirtableConfig.SalonTableFields.NOM_DU_SALON) }
    id to label.ifBlank { id }
}
