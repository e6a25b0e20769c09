/*
 * Wraps the Airtable REST API for a base of suppliers, products, country info, trade fairs,
 * product types, team members and settings, and runs each request as a blocking OkHttp call with
 * the token as a Bearer header. Public suspend methods switch to Dispatchers.IO before any network
 * call, and several hand the real work to *Work functions, passing this client so they can reuse
 * the internal token, client, jsonType and field list. List calls page through results 100 records
 * at a time, following the response offset until none is returned. All product requests share one
 * products table ID, which is resolved once from the base metadata and then memoized. Create and
 * update methods turn drafts into field JSON keyed by field ID, send it with typecast=true, and
 * report success as a record ID, a Boolean or an Airtable error message.
 */
package com.example.appsalon.data

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONArray
import org.json.JSONObject

/**
 * The token is sent as "Bearer <token>" on every request built here; it is internal so that the
 * *Work helpers can build their own authorized requests.
 */
class AirtableClient(internal val token: String) {
    /**
     * One OkHttpClient per AirtableClient, so every request from this instance shares its
     * connection pool and dispatcher.
     */
    internal val client = OkHttpClient()
    /**
     * Media type of every POST and PATCH body built from a JSONObject string.
     */
    internal val jsonType = "application/json; charset=utf-8".toMediaType()

    /**
     * IDs des champs de la table Fournisseurs.
     * Le champ d'ID local fournisseur n'est ajouté que s'il est renseigné.
     */
    internal val listFournisseurFieldIds = listOfNotNull(
        AirtableConfig.FournisseurFields.NOM,
        AirtableConfig.FournisseurFields.PAYS, // Pays (lien)
        AirtableConfig.FournisseurFields.CONTACT,
        AirtableConfig.FournisseurFields.EMAIL,
        AirtableConfig.FournisseurFields.TELEPHONE,
        AirtableConfig.FournisseurFields.WECHAT,
        AirtableConfig.FournisseurFields.SITE_WEB,
        AirtableConfig.FournisseurFields.VILLE,
        AirtableConfig.FournisseurFields.ADRESSE,
        AirtableConfig.FournisseurFields.STYLE,
        AirtableConfig.FournisseurFields.COMMENTAIRE,
        AirtableConfig.FournisseurFields.PRIORITE,
        AirtableConfig.FournisseurFields.STATUT,
        AirtableConfig.FournisseurFields.NOTE,
        AirtableConfig.FournisseurFields.TYPE_PRODUIT, // Type Produit (lien)
        AirtableConfig.FournisseurFields.SALON, // Salons (lien)
        AirtableConfig.FournisseurFields.PRODUITS,
        AirtableConfig.FournisseurFields.CARTE_VISITE, // Carte de visite (pièce jointe)
        AirtableConfig.FournisseurFields.FOURNISSEUR_LOCAL_ID.takeIf { it.isNotBlank() }, // ID local fournisseur (non configuré)
        AirtableConfig.FournisseurFields.DATE_MODIFICATION
    )

    @Volatile private var produitsTableIdMemo: String? = null

    /**
     * Looks for records[0].id first, which fits a batch-shaped body. A single-record body such as
     * {"id":"recAbCdEfGhIjKlMn","fields":{}} has no records array, so the regex picks the ID out
     * of the raw text instead.
     */
    private fun parseCreatedRecordId(body: String): String? {
        // Callers turn a null here into the "Reponse OK mais id enregistrement introuvable" error,
        // even though the HTTP call succeeded.
        if (body.isBlank()) return null
        return try {
            val root = JSONObject(body)
            val fromJson = root.optJSONArray("records")
                ?.optJSONObject(0)
                ?.optString("id")
                ?.trim()
            if (!fromJson.isNullOrBlank()) return fromJson
            CREATE_RESPONSE_ID_REGEX.find(body)?.groupValues?.get(1)
        } catch (_: Exception) {
            // The body is not valid JSON, but it may still contain an "id":"rec…" pair that the
            // regex can read.
            CREATE_RESPONSE_ID_REGEX.find(body)?.groupValues?.get(1)
        }
    }

    /** Message d'erreur Airtable (`error.message`) ou extrait du corps. */
    private fun parseAirtableApiError(body: String): String {
        return try {
            val root = JSONObject(body)
            // If "error" is a plain string rather than an object, optJSONObject yields null and
            // the caller gets the first 300 characters of the trimmed body instead.
            root.optJSONObject("error")?.optString("message")?.trim()?.takeIf { it.isNotEmpty() }
                ?: body.trim().take(300)
        } catch (_: Exception) {
            body.trim().take(300)
        }
    }

    /**
     * Returns (id, name) for each table in the base metadata. An HTTP failure, a non-JSON body or
     * a missing "tables" array all yield an empty list, which resolveProduitsTableId treats as
     * "keep the configured ID". Blocking; it is only reached through produitsTableId.
     */
    private fun fetchMetaTablesList(): List<Pair<String, String>> {
        val url = "${AirtableConfig.API_ROOT}/v0/meta/bases/${AirtableConfig.BASE_ID}/tables"
        val request = Request.Builder()
            .url(url)
            .header("Authorization", "Bearer $token")
            .get()
            .build()
        client.newCall(request).execute().use { response ->
            if (!response.isSuccessful) return emptyList()
            val body = response.body?.string().orEmpty()
            val tables = try {
                JSONObject(body).optJSONArray("tables") ?: return emptyList()
            } catch (_: Exception) {
                return emptyList()
            }
            val out = ArrayList<Pair<String, String>>()
            for (ti in 0 until tables.length()) {
                val t = tables.optJSONObject(ti) ?: continue
                val id = t.optString("id").trim()
                val name = t.optString("name").trim()
                // Tables without an id are skipped. The name may be empty, and an empty name
                // matches none of the name checks below.
                if (id.isNotEmpty()) out.add(id to name)
            }
            return out
        }
    }

    /**
     * Résout l’ID de la table « Produits » via les métadonnées de la base ; à défaut, l’ID configuré.
     */
    private fun resolveProduitsTableId(): String {
        val configured = AirtableConfig.TABLE_PRODUITS
        val tables = fetchMetaTablesList()
        // When the metadata cannot be read at all, the configured ID is used without further
        // checks.
        if (tables.isEmpty()) return configured
        // A configured ID that exists in the base always wins over any name match.
        if (tables.any { it.first == configured }) return configured
        // Exact names are tried in this order (Produits, then Products, then Product), ignoring
        // case; within each, the first table in metadata order is taken.
        tables.firstOrNull { it.second.equals("Produits", ignoreCase = true) }?.first?.let { return it }
        tables.firstOrNull { it.second.equals("Products", ignoreCase = true) }?.first?.let { return it }
        tables.firstOrNull { it.second.equals("Product", ignoreCase = true) }?.first?.let { return it }
        // Last resort is a prefix match on the trimmed name, so a table named "Produits salon"
        // would be picked when no exact name matched.
        tables.firstOrNull {
            val n = it.second.trim()
            n.startsWith("Produit", ignoreCase = true) && !n.startsWith("Type", ignoreCase = true)
        }?.let { return it.first }
        // Nothing matched, so the configured ID is returned even though the metadata does not list
        // it; later product calls then surface Airtable's error, with table= in
        // listAllProduitsWithOutcome's message.
        return configured
    }

    /** Mémorisé après la première résolution. */
    private fun produitsTableId(): String {
        // Double-checked locking on this instance: the fast path reads the memo without a lock,
        // and the second check inside the lock makes sure only one thread runs the metadata
        // request. The memo is never cleared, so a fallback to the configured ID sticks for the
        // life of the client.
        produitsTableIdMemo?.let { return it }
        return synchronized(this) {
            produitsTableIdMemo ?: run {
                val id = resolveProduitsTableId()
                produitsTableIdMemo = id
                id
            }
        }
    }

    /** Prix USD : envoyé comme nombre s'il se lit comme tel (virgule acceptée), sinon comme texte. */
    private fun putPrixUsd(fields: JSONObject, raw: String) {
        // A blank price adds no field at all, so on a PATCH the value already stored in Airtable
        // is left as it is.
        val t = raw.trim()
        if (t.isBlank()) return
        // "12,5" becomes 12.5 and is sent as a number, while "12 USD" fails to parse and is sent
        // as the trimmed text.
        val n = t.replace(",", ".").toDoubleOrNull()
        if (n != null) fields.put(AirtableConfig.ProduitFields.PRIX_USD, n)
        else fields.put(AirtableConfig.ProduitFields.PRIX_USD, t)
    }

    /**
     * Renseigne [fieldId] uniquement si une valeur non vide est fournie.
     */
    private fun putFournisseurLocalIdField(fields: JSONObject, fieldId: String, value: String) {
        // A blank field ID (the local ID column when it is not configured) or a blank value adds
        // nothing. Digits-only values go out as a Long ("42" → 42); any other value goes out as
        // the trimmed text.
        if (fieldId.isBlank() || value.isBlank()) return
        val v = value.trim()
        val asLong = v.toLongOrNull()
        if (asLong != null) fields.put(fieldId, asLong) else fields.put(fieldId, v)
    }

    /**
     * Ajoute le libellé « Prix brut : … » aux notes quand [prixBrut] est renseigné.
     */
    private fun produitNotesForAirtableExport(notes: String, prixBrut: String): String {
        // Example: notes "Bon tissu  " and prixBrut " 3,20" give "Bon tissu\n\nPrix brut : 3,20".
        // Empty notes give just "Prix brut : 3,20", and with no raw price the notes come back
        // trimmed on both sides. Leading spaces are kept only when a price is appended.
        val n = notes.trimEnd()
        val p = prixBrut.trim()
        if (p.isEmpty()) return notes.trim()
        return if (n.isEmpty()) "Prix brut : $p" else "$n\n\nPrix brut : $p"
    }

    /**
     * Lists the bases the token can access, and any 2xx status counts as a valid token. A network
     * failure makes execute throw instead of returning false.
     */
    suspend fun validateToken(): Boolean = withContext(Dispatchers.IO) {
        val request = Request.Builder()
            .url("${AirtableConfig.API_ROOT}/v0/meta/bases")
            .header("Authorization", "Bearer $token")
            .get()
            .build()
        client.newCall(request).execute().use { it.isSuccessful }
    }

    /** Options « Priorité » de l’écran fournisseur. */
    suspend fun listFournisseurPrioriteOptions(): List<String> = withContext(Dispatchers.IO) {
        // Runs the metadata lookup for the Priorité field on the IO dispatcher; each call
        // downloads the full table metadata, with no caching.
        fetchSingleSelectChoicesFromBaseMetadata(AirtableConfig.FournisseurFields.PRIORITE)
    }

    suspend fun listFournisseurStatutOptions(): List<String> = withContext(Dispatchers.IO) {
        fetchSingleSelectChoicesFromBaseMetadata(AirtableConfig.FournisseurFields.STATUT)
    }

    /**
     * Walks the metadata to the suppliers table (matched by its configured ID), then to the field
     * with this ID, and returns its non-empty choice names in metadata order. A blank field ID, an
     * HTTP or JSON failure, or a missing table, field or choices list all yield an empty list.
     */
    private fun fetchSingleSelectChoicesFromBaseMetadata(fieldId: String): List<String> {
        if (fieldId.isBlank()) return emptyList()
        val url = "${AirtableConfig.API_ROOT}/v0/meta/bases/${AirtableConfig.BASE_ID}/tables"
        val request = Request.Builder()
            .url(url)
            .header("Authorization", "Bearer $token")
            .get()
            .build()
        client.newCall(request).execute().use { response ->
            if (!response.isSuccessful) return emptyList()
            val body = response.body?.string().orEmpty()
            val tables = try {
                JSONObject(body).optJSONArray("tables") ?: return emptyList()
            } catch (_: Exception) {
                return emptyList()
            }
            for (ti in 0 until tables.length()) {
                val t = tables.optJSONObject(ti) ?: continue
                if (t.optString("id") != AirtableConfig.TABLE_FOURNISSEURS) continue
                // Table IDs are unique, so once the suppliers table is found without a fields
                // array there is nothing else to search.
                val fields = t.optJSONArray("fields") ?: return emptyList()
                for (fi in 0 until fields.length()) {
                    val f = fields.optJSONObject(fi) ?: continue
                    if (f.optString("id") != fieldId) continue
                    val choices = f.optJSONObject("options")?.optJSONArray("choices") ?: return emptyList()
                    val out = ArrayList<String>()
                    for (ci in 0 until choices.length()) {
                        val name = choices.optJSONObject(ci)?.optString("name")?.trim().orEmpty()
                        if (name.isNotEmpty()) out.add(name)
                    }
                    return out
                }
            }
            return emptyList()
        }
    }

    /**
     * Full list with no modification-date filter.
     */
    suspend fun listFournisseurs(): List<Fournisseur> = listAllFournisseurs()

    /**
     * modifiedAfterIso is passed through unchanged to the work function; this client is passed so
     * that function can reuse the token and HTTP client.
     */
    suspend fun listAllFournisseurs(modifiedAfterIso: String? = null): List<Fournisseur> = withContext(Dispatchers.IO) {
        listAllFournisseursWork(modifiedAfterIso, this@AirtableClient)
    }

    /**
     * Each of these three delegates to a *Work function on the IO dispatcher and returns whatever
     * it produces.
     */
    suspend fun getFournisseurById(recordId: String): Fournisseur? = withContext(Dispatchers.IO) {
        getFournisseurByIdWork(recordId, this@AirtableClient)
    }

    suspend fun getInfoPaysById(recordId: String): InfoPays? = withContext(Dispatchers.IO) {
        getInfoPaysByIdWork(recordId, this@AirtableClient)
    }

    /** Charge la/les fiche(s) PaysInfo liées au fournisseur. */
    suspend fun loadInfoPaysForFournisseur(fournisseur: Fournisseur): List<InfoPays> = withContext(Dispatchers.IO) {
        loadInfoPaysForFournisseurWork(fournisseur, this@AirtableClient)
    }

    /** Toutes les fiches PaysInfo, 100 par page ; s'arrête à la première réponse en échec. */
    suspend fun listAllInfoPays(): List<InfoPays> = withContext(Dispatchers.IO) {
        // Requests only the PAYS, REGION and FOB columns, with fields keyed by field ID, 100
        // records per page.
        val base = "${AirtableConfig.API_ROOT}/v0/${AirtableConfig.BASE_ID}/${AirtableConfig.TABLE_INFO_PAYS}"
        val out = mutableListOf<InfoPays>()
        var offset: String? = null
        do {
            val url = base.toHttpUrl().newBuilder()
                .addQueryParameter("returnFieldsByFieldId", "true")
                .addQueryParameter("pageSize", "100")
                .apply {
                    // Page 1 is sent without an offset, and each later page uses the offset
                    // returned by the previous response.
                    if (offset != null) addQueryParameter("offset", offset)
                    listOf(
                        AirtableConfig.InfoPaysFields.PAYS,
                        AirtableConfig.InfoPaysFields.REGION,
                        AirtableConfig.InfoPaysFields.FOB,
                    ).forEach { fid ->
                        addQueryParameter("fields[]", fid)
                    }
                }
                .build()
            val request = Request.Builder()
                .url(url)
                .header("Authorization", "Bearer $token")
                .get()
                .build()
            client.newCall(request).execute().use { response ->
                val body = response.body?.string().orEmpty()
                // A failed page ends the loop and returns the rows already read, in the same form
                // as a complete result.
                if (!response.isSuccessful) return@withContext out
                val root = JSONObject(body)
                val records = root.optJSONArray("records") ?: JSONArray()
                for (i in 0 until records.length()) {
                    val row = records.getJSONObject(i)
                    val fields = row.optJSONObject("fields") ?: JSONObject()
                    out.add(AirtableFieldParser.toInfoPays(row.getString("id"), fields))
                }
                // optString returns "" when "offset" is absent, and takeIf turns that into null,
                // which ends the do-while loop.
                offset = root.optString("offset").takeIf { it.isNotEmpty() }
            }
        } while (offset != null)
        out
    }

    /** Toutes les lignes de la table « Type de produit » (pickers). */
    suspend fun listAllTypeProduitForPicker(): List<Pair<String, String>> = withContext(Dispatchers.IO) {
        // Each record's ID and ID-keyed fields are turned into a (first, second) pair by
        // typeProduitPairMapper, and only the NAME column is requested.
        fetchPaginatedPairs(
            tableId = AirtableConfig.TABLE_TYPE_PRODUIT,
            fieldIds = listOf(AirtableConfig.TypeProduitTableFields.NAME),
            map = typeProduitPairMapper,
        )
    }

    /** Toutes les lignes de la table « Salon » (pickers). */
    suspend fun listAllSalonForPicker(): List<Pair<String, String>> = withContext(Dispatchers.IO) {
        // Both label columns are requested so that salonPairMapper can build the pair from either
        // of them.
        fetchPaginatedPairs(
            tableId = AirtableConfig.TABLE_SALON,
            fieldIds = listOf(AirtableConfig.SalonTableFields.SALON_LABEL, AirtableConfig.SalonTableFields.NOM_DU_SALON),
            map = salonPairMapper,
        )
    }

    /**
     * Shared pager for the two picker lists, and only called from inside their
     * withContext(Dispatchers.IO). It pages like listAllInfoPays, and on a failed page returns the
     * pairs collected so far.
     */
    private fun fetchPaginatedPairs(
        tableId: String,
        fieldIds: List<String>,
        map: (String, JSONObject) -> Pair<String, String>,
    ): List<Pair<String, String>> {
        val base = "${AirtableConfig.API_ROOT}/v0/${AirtableConfig.BASE_ID}/$tableId"
        val out = mutableListOf<Pair<String, String>>()
        var offset: String? = null
        do {
            val url = base.toHttpUrl().newBuilder()
                .addQueryParameter("returnFieldsByFieldId", "true")
                .addQueryParameter("pageSize", "100")
                .apply {
                    if (offset != null) addQueryParameter("offset", offset)
                    // fields[] is repeated once per field ID, which limits the columns Airtable
                    // returns.
                    fieldIds.forEach { fid -> addQueryParameter("fields[]", fid) }
                }
                .build()
            val request = Request.Builder()
                .url(url)
                .header("Authorization", "Bearer $token")
                .get()
                .build()
            client.newCall(request).execute().use { response ->
                val body = response.body?.string().orEmpty()
                // Inside the inline use block, this return leaves fetchPaginatedPairs directly,
                // and use still closes the response.
                if (!response.isSuccessful) return out
                val root = JSONObject(body)
                val records = root.optJSONArray("records") ?: JSONArray()
                for (i in 0 until records.length()) {
                    val row = records.getJSONObject(i)
                    val fields = row.optJSONObject("fields") ?: JSONObject()
                    out.add(map(row.getString("id"), fields))
                }
                offset = root.optString("offset").takeIf { it.isNotEmpty() }
            }
        } while (offset != null)
        return out
    }

    suspend fun listProduitsLinkedToFournisseur(fournisseur: Fournisseur): List<ProduitLite> = withContext(Dispatchers.IO) {
        listProduitsLinkedToFournisseurWork(fournisseur, this@AirtableClient)
    }

    /**
     * Produits dont le champ lien `{Fournisseur}` contient [fournisseurId] (filtre par formule).
     */
    internal fun listProduitsByFournisseurForwardLink(fournisseurId: String): List<ProduitLite> {
        // Single quotes in the ID are doubled before the ID is placed inside the quoted formula
        // string.
        val escapedId = fournisseurId.replace("'", "''")
        val fieldName = AirtableConfig.ProduitFields.FOURNISSEUR_LINK_FIELD_NAME
        // ARRAYJOIN joins the link field's values into one string, and FIND returns a position
        // above zero when the ID appears in it, which keeps the record.
        val formula = "FIND('$escapedId', ARRAYJOIN({$fieldName}))"
        // The link field is referenced by name inside the formula, but the URL uses the resolved
        // products table ID.
        val base = "${AirtableConfig.API_ROOT}/v0/${AirtableConfig.BASE_ID}/${produitsTableId()}"
        val url = base.toHttpUrl().newBuilder()
            .addQueryParameter("filterByFormula", formula)
            .addQueryParameter("returnFieldsByFieldId", "true")
            .build()
        val request = Request.Builder()
            .url(url)
            .header("Authorization", "Bearer $token")
            .get()
            .build()
        // A non-2xx response yields an empty list rather than an error.
        client.newCall(request).execute().use { response ->
            if (!response.isSuccessful) return emptyList()
            val body = response.body?.string().orEmpty()
            val json = JSONObject(body)
            val recs = json.optJSONArray("records") ?: JSONArray()
            return buildList {
                for (i in 0 until recs.length()) {
                    val r = recs.getJSONObject(i)
                    add(AirtableFieldParser.toProduitLite(r.optString("id"), r.optJSONObject("fields") ?: JSONObject()))
                }
            }
        }
    }

    /**
     * Drops the error message and keeps only the products read before any failure; listAllProduits
     * below does the same.
     */
    suspend fun listProduits(): List<ProduitLite> = listAllProduitsWithOutcome().items

    /** Résultat de chargement liste produits : garde le message Airtable quand il échoue. */
    data class ProduitsListOutcome(val items: List<ProduitLite>, val error: String?, val tableId: String)

    /**
     * Resolves the products table first, which may itself make a metadata request on the first
     * call, then pages through it. On failure it returns the items read so far together with an
     * error such as "403: <Airtable message> (table=<id>)", so a caller can show partial data and
     * the reason.
     */
    suspend fun listAllProduitsWithOutcome(modifiedAfterIso: String? = null): ProduitsListOutcome =
        withContext(Dispatchers.IO) {
            val tableId = produitsTableId()
            val base = "${AirtableConfig.API_ROOT}/v0/${AirtableConfig.BASE_ID}/$tableId"
            val out = mutableListOf<ProduitLite>()
            var offset: String? = null
            do {
                val url = base.toHttpUrl().newBuilder()
                    .addQueryParameter("returnFieldsByFieldId", "true")
                    .addQueryParameter("pageSize", "100")
                    .apply {
                        // The formula from airtableFormulaModifiedAfter uses the field's name, not
                        // its ID, because formulas reference fields by name in braces, as in the
                        // supplier link formula above. A null or blank timestamp adds no filter,
                        // so every product is listed.
                        modifiedAfterIso?.trim()?.takeIf { it.isNotEmpty() }?.let { ts ->
                            addQueryParameter(
                                "filterByFormula",
                                airtableFormulaModifiedAfter(AirtableConfig.ProduitFields.DATE_MODIFICATION_NAME, ts),
                            )
                        }
                        // The same filter is repeated on every page request, alongside the offset.
                        if (offset != null) addQueryParameter("offset", offset)
                    }
                    .build()
                val request = Request.Builder()
                    .url(url)
                    .header("Authorization", "Bearer $token")
                    .get()
                    .build()
                client.newCall(request).execute().use { response ->
                    val body = response.body?.string().orEmpty()
                    if (!response.isSuccessful) {
                        val detail = parseAirtableApiError(body)
                        return@withContext ProduitsListOutcome(out, "${response.code}: $detail (table=$tableId)", tableId)
                    }
                    // A 2xx body that is not JSON is reported as an error outcome instead of being
                    // thrown to the caller.
                    val root = try {
                        JSONObject(body)
                    } catch (_: Exception) {
                        return@withContext ProduitsListOutcome(out, "Réponse produits non JSON (table=$tableId)", tableId)
                    }
                    val records = root.optJSONArray("records") ?: JSONArray()
                    for (i in 0 until records.length()) {
                        val row = records.getJSONObject(i)
                        val fieldsJson = row.optJSONObject("fields") ?: JSONObject()
                        out.add(AirtableFieldParser.toProduitLite(row.optString("id"), fieldsJson))
                    }
                    offset = root.optString("offset").takeIf { it.isNotEmpty() }
                }
            } while (offset != null)
            /**
             * The error is null only when every page succeeded.
             */
            ProduitsListOutcome(out, null, tableId)
        }

    suspend fun listAllProduits(): List<ProduitLite> = listAllProduitsWithOutcome().items

    /**
     * The record ID is appended to the resolved products table path. QUERY_RETURN_IDS keys the
     * fields by field ID, the same way the list calls do before they reach AirtableFieldParser.
     */
    suspend fun getProduitById(recordId: String): ProduitLite? = withContext(Dispatchers.IO) {
        val base = "${AirtableConfig.API_ROOT}/v0/${AirtableConfig.BASE_ID}/${produitsTableId()}"
        val request = Request.Builder()
            .url("$base/$recordId?$QUERY_RETURN_IDS")
            .header("Authorization", "Bearer $token")
            .get()
            .build()
        client.newCall(request).execute().use { response ->
            if (!response.isSuccessful) return@use null
            val root = JSONObject(response.body?.string().orEmpty())
            // If the response has no "id", the requested recordId is used instead.
            AirtableFieldParser.toProduitLite(root.optString("id", recordId), root.optJSONObject("fields") ?: JSONObject())
        }
    }

    /** Date de modification Airtable du fournisseur, ou null si non chargé / absente. */
    suspend fun getFournisseurDateModificationIso(recordId: String): String? {
        // Fetches the whole supplier record to read one field, so each call costs a network
        // request. A blank date is reported as null.
        return getFournisseurById(recordId)?.airtableDateModification?.takeIf { it.isNotBlank() }
    }

    /** Champ Airtable `DATE MODIFICATION` du produit ou null si non chargé / absent. */
    suspend fun getProduitDateModificationIso(recordId: String): String? {
        return getProduitById(recordId)?.airtableDateModification?.takeIf { it.isNotBlank() }
    }

    /**
     * With includeEmptyStrings false (create), blank text fields and empty link lists are left
     * out. With true (update), blank texts go out as "" and every link list goes out, even empty,
     * so cleared values overwrite Airtable. In both modes a note of 0, a blank business-card URL
     * and a blank local ID are left out, so an update never clears those.
     */
    private fun fournisseurFieldsJson(d: FournisseurDraft, includeEmptyStrings: Boolean): JSONObject {
        val fields = JSONObject()
        fun putText(field: String, value: String) {
            // Text goes out as given, untrimmed, whenever it is non-blank or when empty strings
            // are requested.
            if (value.isNotBlank() || includeEmptyStrings) fields.put(field, value)
        }

        // Nom : toujours envoyé, même vide.
        fields.put(AirtableConfig.FournisseurFields.NOM, d.nom)
        putText(AirtableConfig.FournisseurFields.CONTACT, d.contact)
        putText(AirtableConfig.FournisseurFields.EMAIL, d.email)
        putText(AirtableConfig.FournisseurFields.TELEPHONE, d.telephone)
        putText(AirtableConfig.FournisseurFields.WECHAT, d.wechat)
        putText(AirtableConfig.FournisseurFields.SITE_WEB, d.siteWeb)
        putText(AirtableConfig.FournisseurFields.VILLE, d.ville)
        putText(AirtableConfig.FournisseurFields.ADRESSE, d.adresse)
        putText(AirtableConfig.FournisseurFields.STYLE, d.style)
        putText(AirtableConfig.FournisseurFields.COMMENTAIRE, d.commentaire)
        putText(AirtableConfig.FournisseurFields.PRIORITE, d.priorite)
        putText(AirtableConfig.FournisseurFields.STATUT, d.statut)
        if (d.note > 0) fields.put(AirtableConfig.FournisseurFields.NOTE, d.note)

        // The three link lists are parsed from the draft's fields once, then used by either branch
        // below.
        val pays = parseAirtableRecordIds(d.paysLinkIds)
        val types = parseAirtableRecordIds(d.typeProduitLinkIds)
        val salons = parseAirtableRecordIds(d.salonLinkIds)

        // En edition, envoyer aussi les tableaux vides pour liberer les liens supprimes.
        if (includeEmptyStrings) {
            fields.put(AirtableConfig.FournisseurFields.PAYS, JSONArray().putRecordIds(pays))
            fields.put(AirtableConfig.FournisseurFields.TYPE_PRODUIT, JSONArray().putRecordIds(types))
            fields.put(AirtableConfig.FournisseurFields.SALON, JSONArray().putRecordIds(salons))
        } else {
            if (pays.isNotEmpty()) fields.put(AirtableConfig.FournisseurFields.PAYS, JSONArray().putRecordIds(pays))
            if (types.isNotEmpty()) fields.put(AirtableConfig.FournisseurFields.TYPE_PRODUIT, JSONArray().putRecordIds(types))
            if (salons.isNotEmpty()) fields.put(AirtableConfig.FournisseurFields.SALON, JSONArray().putRecordIds(salons))
        }

        d.carteVisiteUrl?.takeIf { it.isNotBlank() }?.let {
            // An attachment field is sent as an array holding one object with a trimmed "url".
            fields.put(AirtableConfig.FournisseurFields.CARTE_VISITE, JSONArray().put(JSONObject().put("url", it.trim())))
        }
        putFournisseurLocalIdField(fields, AirtableConfig.FournisseurFields.FOURNISSEUR_LOCAL_ID, d.fournisseurLocalId)
        return fields
    }

    /**
     * Returns (recordId, null) on success or (null, message) on failure. typecast=true asks
     * Airtable to convert the sent values to each field's type.
     */
    suspend fun createFournisseur(draft: FournisseurDraft): Pair<String?, String?> = withContext(Dispatchers.IO) {
        val fields = fournisseurFieldsJson(draft, includeEmptyStrings = false)
        val payload = JSONObject().put("fields", fields)
        val request = Request.Builder()
            .url("${AirtableConfig.API_ROOT}/v0/${AirtableConfig.BASE_ID}/${AirtableConfig.TABLE_FOURNISSEURS}?typecast=true")
            .header("Authorization", "Bearer $token")
            .header("Content-Type", "application/json")
            .post(payload.toString().toRequestBody(jsonType))
            .build()
        client.newCall(request).execute().use { response ->
            val body = response.body?.string().orEmpty()
            if (!response.isSuccessful) {
                // The message comes from error.message if present, else from the first 200
                // characters of the trimmed body, else from "HTTP <code>"; for example, a 422 with
                // an empty body gives "HTTP 422".
                val msg = runCatching { JSONObject(body).optJSONObject("error")?.optString("message") }
                    .getOrNull()
                    ?.takeIf { it.isNotBlank() }
                    ?: body.trim().take(200).ifBlank { "HTTP ${response.code}" }
                // The pair returned from use becomes the result of withContext.
                return@use null to msg
            }
            // A 2xx response whose body yields no record ID is still reported as a failure, with a
            // fixed message.
            val recordId = parseCreatedRecordId(body)
            if (recordId.isNullOrBlank()) {
                return@use null to "Reponse OK mais id enregistrement introuvable"
            }
            recordId to null
        }
    }

    /**
     * The PATCH overwrites only the fields it sends, and the result is just the HTTP success flag,
     * since the error body is not read.
     */
    suspend fun updateFournisseur(recordId: String, draft: FournisseurDraft): Boolean = withContext(Dispatchers.IO) {
        val fields = fournisseurFieldsJson(draft, includeEmptyStrings = true)
        val payload = JSONObject().put("fields", fields)
        val request = Request.Builder()
            .url("${AirtableConfig.API_ROOT}/v0/${AirtableConfig.BASE_ID}/${AirtableConfig.TABLE_FOURNISSEURS}/$recordId?typecast=true")
            .header("Authorization", "Bearer $token")
            .header("Content-Type", "application/json")
            .patch(payload.toString().toRequestBody(jsonType))
            .build()
        client.newCall(request).execute().use { response -> response.isSuccessful }
    }

    suspend fun deleteFournisseur(recordId: String): Boolean = withContext(Dispatchers.IO) {
        deleteFournisseurWork(recordId, this@AirtableClient)
    }

    /** Retourne (recordId, erreur) — erreur = message Airtable si POST échoue. */
    suspend fun createProduit(draft: ProduitDraft): Pair<String?, String?> = withContext(Dispatchers.IO) {
        // Only non-blank values are sent, except COUP_COEUR, which is always sent. The supplier
        // goes out as a one-element link array. The raw price reaches Airtable only inside NOTES
        // here, while updateProduit also writes the PRIX_BRUT field.
        val fields = JSONObject().apply {
            if (draft.fournisseurId.isNotBlank()) put(AirtableConfig.ProduitFields.FOURNISSEUR, JSONArray().put(draft.fournisseurId))
            putFournisseurLocalIdField(this, AirtableConfig.ProduitFields.FOURNISSEUR_LOCAL_ID, draft.fournisseurLocalId)
            if (draft.matiere.isNotBlank()) put(AirtableConfig.ProduitFields.MATIERE, draft.matiere)
            if (draft.couleur.isNotBlank()) put(AirtableConfig.ProduitFields.COULEUR, draft.couleur)
            putPrixUsd(this, draft.prixUsd)
            if (draft.devise.isNotBlank()) put(AirtableConfig.ProduitFields.DEVISE, draft.devise)
            if (draft.moq.isNotBlank()) put(AirtableConfig.ProduitFields.MOQ, draft.moq)
            if (draft.note > 0) put(AirtableConfig.ProduitFields.NOTE, draft.note)
            produitNotesForAirtableExport(draft.notes, draft.prixBrut)
                .takeIf { it.isNotBlank() }
                ?.let { put(AirtableConfig.ProduitFields.NOTES, it) }
            put(AirtableConfig.ProduitFields.COUP_COEUR, draft.coupDeCoeur)
            val typeIds = parseAirtableRecordIds(draft.typeProduitLinkIds)
            if (typeIds.isNotEmpty()) put(AirtableConfig.ProduitFields.TYPE_PRODUIT, JSONArray().putRecordIds(typeIds))
            val salonIds = parseAirtableRecordIds(draft.salonLinkIds)
            if (salonIds.isNotEmpty()) put(AirtableConfig.ProduitFields.SALON, JSONArray().putRecordIds(salonIds))
            draft.photoUrl?.takeIf { it.isNotBlank() }?.let {
                put(AirtableConfig.ProduitFields.PHOTO, JSONArray().put(JSONObject().put("url", it.trim())))
            }
        }
        val payload = JSONObject().put("fields", fields)
        // produitsTableId() runs here inside the IO context, so its possible metadata request
        // stays off the caller's thread.
        val request = Request.Builder()
            .url("${AirtableConfig.API_ROOT}/v0/${AirtableConfig.BASE_ID}/${produitsTableId()}?typecast=true")
            .header("Authorization", "Bearer $token")
            .header("Content-Type", "application/json")
            .post(payload.toString().toRequestBody(jsonType))
            .build()
        client.newCall(request).execute().use { response ->
            val body = response.body?.string().orEmpty()
            if (!response.isSuccessful) {
                // Same message precedence as createFournisseur: error.message, then 200 characters
                // of the body, then "HTTP <code>".
                val msg = runCatching { JSONObject(body).optJSONObject("error")?.optString("message") }
                    .getOrNull()
                    ?.takeIf { it.isNotBlank() }
                    ?: body.trim().take(200).ifBlank { "HTTP ${response.code}" }
                return@use null to msg
            }
            val recordId = parseCreatedRecordId(body)
            if (recordId.isNullOrBlank()) {
                return@use null to "Reponse OK mais id enregistrement introuvable"
            }
            recordId to null
        }
    }

    /**
     * Type MIME image pour l'upload d'une pièce jointe : déduit du type fourni,
     * sinon de l'extension du fichier (JPEG par défaut).
     */
    internal fun normalizeAttachmentContentType(contentType: String, filename: String): String {
        val c = contentType.trim().lowercase()
        if (c.isNotEmpty() && c != "image/*") {
            when {
                c.startsWith("image/jpeg") || c == "image/jpg" -> return "image/jpeg"
                c.startsWith("image/png") -> return "image/png"
                c.startsWith("image/webp") -> return "image/webp"
                c.startsWith("image/gif") -> return "image/gif"
                c.startsWith("image/heic") || c.startsWith("image/heif") -> return "image/heic"
                c.startsWith("image/") -> return c
            }
        }
        // "scan.HEIF" gives "heif" and maps to image/heic. A name without a dot gives the whole
        // name here, which reaches the else branch and maps to image/jpeg.
        val ext = filename.substringAfterLast('.').lowercase()
        return when (ext) {
            "jpg", "jpeg" -> "image/jpeg"
            "png" -> "image/png"
            "webp" -> "image/webp"
            "gif" -> "image/gif"
            "heic", "heif" -> "image/heic"
            "bmp" -> "image/bmp"
            else -> "image/jpeg"
        }
    }

    /**
     * Examples: a 422 with {"error":{"message":"X"}} gives "X (HTTP 422)\n→ endpoint". A 500 with
     * body "oops" gives "HTTP 500 — oops\n→ endpoint". An empty body gives "HTTP 500\n→ endpoint".
     * The body excerpt, up to 350 characters, appears only when there is no message.
     */
    internal fun formatAirtableUploadFailure(code: Int, body: String, endpoint: String): String {
        val msg = runCatching { JSONObject(body).optJSONObject("error")?.optString("message")?.trim() }
            .getOrNull()
            ?.takeIf { it.isNotEmpty() }
        val short = body.trim().take(350)
        return buildString {
            append(msg ?: "HTTP $code")
            if (msg != null) append(" (HTTP $code)")
            if (short.isNotEmpty() && msg == null) append(" — $short")
            append("\n→ ").append(endpoint)
        }
    }

    /** Upload binaire de la photo produit (pièce jointe Airtable). */
    suspend fun uploadProductPhotoBinary(
        recordId: String,
        bytes: ByteArray,
        filename: String,
        contentType: String,
    ): Pair<Boolean, String?> = withContext(Dispatchers.IO) {
        // produitsTableId() may read the base metadata over the network, so it runs off the caller's thread.
        uploadAttachmentBinary(
            tableId = produitsTableId(),
            recordId = recordId,
            fieldId = AirtableConfig.ProduitFields.PHOTO,
            bytes = bytes,
            filename = filename,
            contentType = contentType,
        )
    }

    /** Carte de visite fournisseur (table Fournisseurs). */
    suspend fun uploadFournisseurCarteVisiteBinary(
        recordId: String,
        bytes: ByteArray,
        filename: String,
        contentType: String,
    ): Pair<Boolean, String?> = uploadAttachmentBinary(
        tableId = AirtableConfig.TABLE_FOURNISSEURS,
        recordId = recordId,
        fieldId = AirtableConfig.FournisseurFields.CARTE_VISITE,
        bytes = bytes,
        filename = filename,
        contentType = contentType,
    )

    /** Upload binaire vers n’importe quelle table / champ pièce jointe. */
    suspend fun uploadAttachmentBinary(
        tableId: String,
        recordId: String,
        fieldId: String,
        bytes: ByteArray,
        filename: String,
        contentType: String,
    ): Pair<Boolean, String?> = withContext(Dispatchers.IO) {
        // The work function takes recordId, fieldId, tableId in that order, unlike this method's
        // own parameters; named arguments are not used, so the order must be kept when editing.
        uploadAttachmentBinaryWork(recordId, fieldId, tableId, bytes, filename, contentType, this@AirtableClient)
    }

    /**
     * Checks four known key names at this level (value must start with "http", case ignored), then
     * searches a nested "data" object, then any key whose name contains "url" in any case with an
     * http value, recursing into nested objects in key iteration order. Returns the first hit, or
     * null if there is none.
     */
    internal fun extractAirtableUploadUrl(json: JSONObject): String? {
        val keys = listOf("uploadUrl", "uploadURL", "signedUploadUrl", "signedUrl")
        for (k in keys) {
            json.optString(k).trim().takeIf { it.startsWith("http", ignoreCase = true) }?.let { return it }
        }
        json.optJSONObject("data")?.let { data ->
            extractAirtableUploadUrl(data)?.let { return it }
        }
        val it = json.keys()
        while (it.hasNext()) {
            val k = it.next()
            val v = json.opt(k)
            // Values held in JSONArray, along with numbers and booleans, are not searched.
            when (v) {
                is String -> {
                    if (v.startsWith("http", ignoreCase = true) && (k.contains("url", true) || k.contains("Url"))) {
                        return v
                    }
                }
                is JSONObject -> extractAirtableUploadUrl(v)?.let { return it }
            }
        }
        return null
    }

    /** Retourne (success, erreur HTTP lisible si échec). */
    suspend fun updateProduit(recordId: String, update: ProduitUpdate): Pair<Boolean, String?> = withContext(Dispatchers.IO) {
        // Blank values are left out, so the PATCH keeps what Airtable already holds. Empty type or
        // salon lists are not sent either, so existing links remain. Unlike createProduit, the raw
        // price is written both to PRIX_BRUT and as a label in NOTES.
        val fields = JSONObject().apply {
            if (update.fournisseurId.isNotBlank()) put(AirtableConfig.ProduitFields.FOURNISSEUR, JSONArray().put(update.fournisseurId))
            putFournisseurLocalIdField(this, AirtableConfig.ProduitFields.FOURNISSEUR_LOCAL_ID, update.fournisseurLocalId)
            if (update.matiere.isNotBlank()) put(AirtableConfig.ProduitFields.MATIERE, update.matiere)
            if (update.couleur.isNotBlank()) put(AirtableConfig.ProduitFields.COULEUR, update.couleur)
            if (update.prixBrut.isNotBlank()) put(AirtableConfig.ProduitFields.PRIX_BRUT, update.prixBrut)
            putPrixUsd(this, update.prixUsd)
            if (update.devise.isNotBlank()) put(AirtableConfig.ProduitFields.DEVISE, update.devise)
            if (update.moq.isNotBlank()) put(AirtableConfig.ProduitFields.MOQ, update.moq)
            if (update.note > 0) put(AirtableConfig.ProduitFields.NOTE, update.note)
            produitNotesForAirtableExport(update.notes, update.prixBrut)
                .takeIf { it.isNotBlank() }
                ?.let { put(AirtableConfig.ProduitFields.NOTES, it) }
            // Always sent, so every update overwrites the coup de coeur flag with the update's
            // value.
            put(AirtableConfig.ProduitFields.COUP_COEUR, update.coupDeCoeur)
            val typeIds = parseAirtableRecordIds(update.typeProduitLinkIds)
            if (typeIds.isNotEmpty()) put(AirtableConfig.ProduitFields.TYPE_PRODUIT, JSONArray().putRecordIds(typeIds))
            val salonIds = parseAirtableRecordIds(update.salonLinkIds)
            if (salonIds.isNotEmpty()) put(AirtableConfig.ProduitFields.SALON, JSONArray().putRecordIds(salonIds))
            update.photoUrl?.takeIf { it.isNotBlank() }?.let {
                put(AirtableConfig.ProduitFields.PHOTO, JSONArray().put(JSONObject().put("url", it.trim())))
            }
        }
        val payload = JSONObject().put("fields", fields)
        val request = Request.Builder()
            .url("${AirtableConfig.API_ROOT}/v0/${AirtableConfig.BASE_ID}/${produitsTableId()}/$recordId?typecast=true")
            .header("Authorization", "Bearer $token")
            .header("Content-Type", "application/json")
            .patch(payload.toString().toRequestBody(jsonType))
            .build()
        client.newCall(request).execute().use { response ->
            val body = response.body?.string().orEmpty()
            if (response.isSuccessful) {
                // Leaves withContext at once with (true, null), and the body is not inspected.
                return@withContext true to null
            }
            // Error precedence is error.message, then up to 220 characters of the trimmed body,
            // then "HTTP <code>"; a non-JSON body falls back to the body text.
            val airErr = try {
                JSONObject(body).optJSONObject("error")?.optString("message")?.trim()?.takeIf { it.isNotEmpty() }
            } catch (_: Exception) {
                null
            }
            val msg = airErr ?: body.trim().take(220).ifBlank { "HTTP ${response.code}" }
            false to msg
        }
    }

    suspend fun deleteProduit(recordId: String): Boolean = withContext(Dispatchers.IO) {
        val request = Request.Builder()
            .url("${AirtableConfig.API_ROOT}/v0/${AirtableConfig.BASE_ID}/${produitsTableId()}/$recordId")
            .header("Authorization", "Bearer $token")
            .delete()
            .build()
        // Success is just the HTTP status; the response body is not read.
        client.newCall(request).execute().use { it.isSuccessful }
    }

    /** Salons (table Airtable). */
    suspend fun listAllSalonsFull(): List<SalonRow> = fetchReferencePages(
        tableId = AirtableConfig.TABLE_SALON,
        fieldIds = listOf(
            AirtableConfig.SalonTableFields.NOM_DU_SALON,
            AirtableConfig.SalonTableFields.SESSION,
            AirtableConfig.SalonTableFields.SALON_LABEL,
            AirtableConfig.SalonTableFields.DATE_DEBUT,
            AirtableConfig.SalonTableFields.DATE_FIN,
            AirtableConfig.SalonTableFields.VILLE,
            AirtableConfig.SalonTableFields.PAYS,
            AirtableConfig.SalonTableFields.TAUX_DOLLAR,
            AirtableConfig.SalonTableFields.MEMBRE_EQUIPE,
            AirtableConfig.SalonTableFields.FOURNISSEURS,
            AirtableConfig.SalonTableFields.PRODUITS,
        ),
        map = ListAllSalonsFullMapper,
    )

    /** Types de produit (table Airtable). */
    suspend fun listAllTypeProduitRows(): List<TypeProduitRow> = fetchReferencePages(
        tableId = AirtableConfig.TABLE_TYPE_PRODUIT,
        fieldIds = listOf(
            AirtableConfig.TypeProduitTableFields.NAME,
            AirtableConfig.TypeProduitTableFields.TAUX_DOUANE,
            AirtableConfig.TypeProduitTableFields.COEF_APPROCH,
        ),
        map = ListAllTypeProduitRowsMapper,
    )

    /**
     * Like the salon and product-type lists above, it requests only the listed columns and turns
     * each record into a row through the given mapper.
     */
    suspend fun listAllEquipe(): List<EquipeMember> = fetchReferencePages(
        tableId = AirtableConfig.TABLE_EQUIPE,
        fieldIds = listOf(
            AirtableConfig.EquipeFields.NOM,
            AirtableConfig.EquipeFields.EMAIL,
            AirtableConfig.EquipeFields.ROLE,
            AirtableConfig.EquipeFields.SALON,
        ),
        map = ListAllEquipeMapper,
    )

    /**
     * Reads the settings table named TABLE_PARAMETTRE, limited to the target season and the dollar
     * rate columns.
     */
    suspend fun listAllParametre(): List<ParametreRow> = fetchReferencePages(
        tableId = AirtableConfig.TABLE_PARAMETTRE,
        fieldIds = listOf(
            AirtableConfig.ParametreFields.SAISON_CIBLE,
            AirtableConfig.ParametreFields.TAUX_DOLLAR,
        ),
        map = ListAllParametreMapper,
    )

    /**
     * Switches to the IO dispatcher and hands the table, columns and mapper to
     * fetchReferencePagesWork. The mapper receives each record's ID and its fields keyed by ID,
     * and its return type allows null.
     */
    private suspend fun <T : Any> fetchReferencePages(
        tableId: String,
        fieldIds: List<String>,
        map: (String, JSONObject) -> T?,
    ): List<T> = withContext(Dispatchers.IO) {
        fetchReferencePagesWork(tableId, fieldIds, this@AirtableClient, map)
    }

    companion object {
        /**
         * Appended by hand to single-record URLs, so fields come back keyed by ID just as the list
         * calls request with addQueryParameter.
         */
        private const val QUERY_RETURN_IDS = "returnFieldsByFieldId=true"
        /**
         * Captures an ID that starts with "rec" followed by at least 14 letters or digits after an
         * "id" key, with optional whitespace around the colon, and the first match in the body
         * wins. Example: "\"id\": \"recAbCdEfGhIjKlMn\"" yields recAbCdEfGhIjKlMn.
         */
        private val CREATE_RESPONSE_ID_REGEX = Regex("""\"id\"\s*:\s*\"(rec[a-zA-Z0-9]{14,})\"""")
    }

}
