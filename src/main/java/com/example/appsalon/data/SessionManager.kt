/*
 * Keeps app settings and cached data in one private SharedPreferences file: two boolean flags, a
 * trimmed API token, and two caches stored as JSON array strings. Each lookup reads its cache
 * again, parses the whole array and turns the first object with a matching "id" into a Fournisseur
 * or ProduitLite. A cache must be saved before lookups on it can find anything. getTokenForApi
 * only returns the stored token while isConnectedModeEnabled is true.
 */
package com.example.appsalon.data

import android.content.Context
import android.content.SharedPreferences
import org.json.JSONArray
import org.json.JSONObject

class SessionManager(context: Context) {
    /**
     * Every property and method reads and writes this one preferences file, so the key strings
     * below must stay unique across the class.
     */
    private val prefs = context.getSharedPreferences("app_salon_prefs", Context.MODE_PRIVATE)

    var isConnectedModeEnabled: Boolean
        get() = prefs.getBoolean(KEY_CONNECTED_MODE, false)
        set(enabled) {
            // apply() updates the in-memory value at once, so the getter sees it right away, and
            // writes to disk in the background.
            prefs.edit().putBoolean(KEY_CONNECTED_MODE, enabled).apply()
        }

    var isDebugSyncDatesEnabled: Boolean
        get() = prefs.getBoolean(KEY_DEBUG_SYNC, false)
        set(enabled) {
            prefs.edit().putBoolean(KEY_DEBUG_SYNC, enabled).apply()
        }

    /** Token to send to the API; empty unless connected mode is enabled. */
    fun getTokenForApi(): String {
        // A stored token is hidden while connected mode is off, so callers get "" and the token
        // itself is kept.
        if (!isConnectedModeEnabled) return ""
        return getToken().trim()
    }

    fun saveToken(token: String) {
        // Trimming before storage means a token made only of whitespace is saved as "".
        prefs.edit().putString("airtable_token", token.trim()).apply()
    }

    fun getToken(): String {
        // Falls back to "" when the key is absent, and the elvis also covers the platform's
        // nullable return.
        return prefs.getString("airtable_token", "") ?: ""
    }

    fun clearToken() {
        prefs.edit().remove("airtable_token").apply()
    }

    fun saveFournisseursCache(json: String) {
        prefs.edit().putString("cache_fournisseurs", json).apply()
    }

    fun getFournisseursCache(): String {
        // The "[]" default lets an unset cache parse as an empty array, so lookups return null
        // instead of throwing.
        return prefs.getString("cache_fournisseurs", "[]") ?: "[]"
    }

    fun saveProduitsCache(json: String) {
        prefs.edit().putString("cache_produits", json).apply()
    }

    fun getProduitsCache(): String {
        return prefs.getString("cache_produits", "[]") ?: "[]"
    }

    fun findFournisseurByIdInCache(id: String): Fournisseur? {
        // Returns early without parsing, so a cached entry with an empty id can never be matched.
        if (id.isBlank()) return null
        // The constructor throws JSONException if the stored string is not a valid JSON array;
        // getJSONObject also throws on a non-object element.
        val arr = JSONArray(getFournisseursCache())
        for (i in 0 until arr.length()) {
            val o = arr.getJSONObject(i)
            // The scan stops at the first match, so with duplicate ids the earliest entry wins.
            if (o.optString("id") == id) return fournisseurFromJson(o)
        }
        return null
    }

    fun findProduitByIdInCache(id: String): ProduitLite? {
        if (id.isBlank()) return null
        val arr = JSONArray(getProduitsCache())
        for (i in 0 until arr.length()) {
            val o = arr.getJSONObject(i)
            if (o.optString("id") == id) return produitFromJson(o)
        }
        return null
    }

    /**
     * Missing keys become "" for strings and 0 for ints, never null; localCarteVisitePath is always
     * empty because it is not read from the cache.
     */
    internal fun fournisseurFromJson(o: JSONObject) = Fournisseur(
        id = o.optString("id"),
        nom = o.optString("nom"),
        contact = o.optString("contact"),
        email = o.optString("email"),
        telephone = o.optString("telephone"),
        wechat = o.optString("wechat"),
        siteWeb = o.optString("siteWeb"),
        ville = o.optString("ville"),
        adresse = o.optString("adresse"),
        style = o.optString("style"),
        commentaire = o.optString("commentaire"),
        priorite = o.optString("priorite"),
        statut = o.optString("statut"),
        note = o.optInt("note"),
        paysLinkIds = o.optString("paysLinkIds"),
        typeProduitLinkIds = o.optString("typeProduitLinkIds"),
        salonLinkIds = o.optString("salonLinkIds"),
        produitLinkIds = o.optString("produitLinkIds"),
        carteVisiteUrl = o.optString("carteVisiteUrl"),
        localCarteVisitePath = "",
        fournisseurLocalId = o.optString("fournisseurLocalId"),
        airtableDateModification = o.optString("airtableDateModification"),
        updatedAtMs = o.optLong("updatedAtMs", 0L)
    )

    /**
     * The three USD and gross price fields fall back to the legacy "prix" key when blank. For
     * example, {"prix":"12"} gives prixBrut, prixUsdValue and prixUsd all "12", while prixEur is
     * "". Missing ints become 0 and missing booleans become false.
     */
    private fun produitFromJson(o: JSONObject) = ProduitLite(
        id = o.optString("id"),
        nom = o.optString("nom"),
        fournisseur = o.optString("fournisseur"),
        fournisseurRecordId = o.optString("fournisseurRecordId"),
        prixBrut = o.optString("prixBrut").ifBlank { o.optString("prix") },
        devise = o.optString("devise"),
        prixUsdValue = o.optString("prixUsdValue").ifBlank { o.optString("prix") },
        prixUsd = o.optString("prixUsd").ifBlank { o.optString("prix") },
        prixEur = o.optString("prixEur"),
        prixSocadis = o.optString("prixSocadis"),
        prixPublic = o.optString("prixPublic"),
        moq = o.optString("moq"),
        matiere = o.optString("matiere"),
        couleur = o.optString("couleur"),
        note = o.optInt("note"),
        notes = o.optString("notes"),
        coupDeCoeur = o.optBoolean("coupDeCoeur"),
        estLocal = o.optBoolean("estLocal", false),
        tauxDouane = o.optString("tauxDouane"),
        coefApproche = o.optString("coefApproche"),
        typeProduitLinkIds = o.optString("typeProduitLinkIds"),
        salonLinkIds = o.optString("salonLinkIds"),
        idProduit = o.optInt("idProduit"),
        photoUrl = o.optString("photoUrl"),
        localPhotoPath = o.optString("localPhotoPath"),
        fournisseurLocalId = o.optString("fournisseurLocalId"),
        salonTauxDollar = o.optString("salonTauxDollar"),
        airtableDateModification = o.optString("airtableDateModification")
    )

    companion object {
        // These strings are the stored key names, so renaming one orphans flags already saved
        // under the old name.
        private const val KEY_CONNECTED_MODE = "debug_connected_mode"
        private const val KEY_DEBUG_SYNC = "debug_sync_dates"
    }
}
