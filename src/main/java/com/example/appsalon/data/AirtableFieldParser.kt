/*
 * Turns the fields JSONObject of an Airtable record into app models and plain values. Each to…
 * builder reads its columns by the ids in AirtableConfig, one typed reader per column, and every
 * reader returns an empty string, 0 or false when the key is absent or JSON null. The readers lean
 * on scalarToString and scalarToInt, which flatten an array to its first item and an object to its
 * name or value, so a malformed cell yields a default instead of throwing. Airtable error objects
 * and #ERROR text also come back as empty strings.
 */
package com.example.appsalon.data

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

import org.json.JSONArray
import org.json.JSONObject

/** Parse générique des champs Airtable. */
object AirtableFieldParser {

    /** Champ formule / date Airtable : évite [JSONObject.toString] (dump JSON). */
    fun dateTimeFieldAsIsoString(fields: JSONObject, fieldId: String): String {
        if (!fields.has(fieldId) || fields.isNull(fieldId)) return ""
        // Strings pass through trimmed, numbers are read as epoch time and rendered as UTC ISO
        // text, and objects are unwrapped as below.
        return when (val raw = fields.get(fieldId)) {
            is String -> raw.trim()
            is Number -> {
                val d = raw.toDouble()
                // A value of at least 1e12 is taken as milliseconds and one of at least 1e9 as
                // seconds, so 1_700_000_000 becomes 1_700_000_000_000 ms; anything smaller, such
                // as 12345, is not read as a time and gives an empty string.
                val ms = when {
                    d >= 1_000_000_000_000.0 -> d.toLong()
                    d >= 1_000_000_000.0 -> (d * 1000.0).toLong()
                    else -> return ""
                }
                millisToIsoUtc(ms)
            }
            is JSONObject -> {
                // An object carrying an error key is a formula failure, so it yields no date
                // rather than its JSON dump.
                if (raw.has("error")) return ""
                val err = raw.optString("error", "").trim()
                if (err.isNotBlank() && (err.contains("ERROR", ignoreCase = true) || err == "#ERROR!")) return ""
                // Takes the first non-blank of value, datetime and specialValue; when all three
                // are missing the result is an empty string.
                raw.optString("value", "").ifBlank { raw.optString("datetime", "") }
                    .ifBlank { raw.optString("specialValue", "") }.trim()
            }
            else -> stringField(fields, fieldId)
        }
    }

    /**
     * A fresh formatter is built on each call, so no SimpleDateFormat instance, which is not
     * thread-safe, is shared; the output always carries milliseconds and a Z suffix.
     */
    private fun millisToIsoUtc(ms: Long): String {
        val fmt = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US)
        fmt.timeZone = TimeZone.getTimeZone("UTC")
        return fmt.format(Date(ms))
    }

    /** Texte simple : renvoie "" pour les valeurs d’erreur Airtable. */
    fun stringField(fields: JSONObject, fieldId: String): String {
        if (!fields.has(fieldId) || fields.isNull(fieldId)) return ""
        val raw = fields.get(fieldId)
        // Error objects are rejected before scalarToString, which would otherwise return their
        // name, their value or their full JSON text.
        if (raw is JSONObject) {
            if (raw.has("error")) return ""
            val err = raw.optString("error", "").trim()
            if (err.isNotBlank() && (err.contains("ERROR", ignoreCase = true) || err == "#ERROR!")) return ""
        }
        val s = scalarToString(raw)
        // Catches errors that arrive as text, such as a formula result of #ERROR!, and text
        // holding a quoted error key, such as a flattened object; both become empty strings.
        if (s.contains("#ERROR", ignoreCase = true)) return ""
        if (s.contains("\"error\"") && s.contains("ERROR", ignoreCase = true)) return ""
        return s
    }

    /**
     * Delegates to scalarToInt, so "12.7" gives 12, a one-item array [5] gives 5, and text that is
     * not a number gives 0 rather than throwing.
     */
    fun intField(fields: JSONObject, fieldId: String): Int {
        if (!fields.has(fieldId) || fields.isNull(fieldId)) return 0
        return scalarToInt(fields.get(fieldId))
    }

    fun boolField(fields: JSONObject, fieldId: String): Boolean {
        if (!fields.has(fieldId) || fields.isNull(fieldId)) return false
        // A number counts as true when its integer part is non-zero, so 0.5 is false; a string is
        // true only for "true" in any case or for "1", so "yes" is false.
        return when (val v = fields.get(fieldId)) {
            is Boolean -> v
            is Number -> v.toInt() != 0
            is String -> v.equals("true", ignoreCase = true) || v == "1"
            else -> false
        }
    }

    fun linkRecordId(fields: JSONObject, fieldId: String): String {
        if (!fields.has(fieldId) || fields.isNull(fieldId)) return ""
        return when (val raw = fields.get(fieldId)) {
            is JSONArray -> {
                // Keeps only the first linked record id; a non-array value, even a plain id
                // string, yields an empty string.
                if (raw.length() == 0) "" else scalarToString(raw.get(0))
            }
            else -> ""
        }
    }

    /** Plusieurs liens Airtable (ex. équipe sur salon) → ids séparés par virgule. */
    fun linkRecordIdsCsv(fields: JSONObject, fieldId: String): String {
        if (!fields.has(fieldId) || fields.isNull(fieldId)) return ""
        return when (val raw = fields.get(fieldId)) {
            is JSONArray -> {
                if (raw.length() == 0) return ""
                val out = mutableListOf<String>()
                // Blank ids are skipped, so ["recA", "", "recB"] gives "recA, recB".
                for (i in 0 until raw.length()) {
                    val id = scalarToString(raw.get(i)).trim()
                    if (id.isNotBlank()) out.add(id)
                }
                out.joinToString(", ")
            }
            else -> ""
        }
    }

    /**
     * Every column goes through stringField, so a missing or errored cell becomes an empty string
     * and construction does not fail on bad data.
     */
    fun toInfoPays(recordId: String, fields: JSONObject): InfoPays =
        InfoPays(
            id = recordId,
            pays = stringField(fields, AirtableConfig.InfoPaysFields.PAYS),
            region = stringField(fields, AirtableConfig.InfoPaysFields.REGION),
            fob = stringField(fields, AirtableConfig.InfoPaysFields.FOB)
        )

    /**
     * Team, supplier and product links are stored as comma-separated id lists, while every other
     * column, dates included, is kept as raw text.
     */
    fun toSalonRow(recordId: String, fields: JSONObject): SalonRow =
        SalonRow(
            id = recordId,
            nomDuSalon = stringField(fields, AirtableConfig.SalonTableFields.NOM_DU_SALON),
            session = stringField(fields, AirtableConfig.SalonTableFields.SESSION),
            salonLabel = stringField(fields, AirtableConfig.SalonTableFields.SALON_LABEL),
            dateDebut = stringField(fields, AirtableConfig.SalonTableFields.DATE_DEBUT),
            dateFin = stringField(fields, AirtableConfig.SalonTableFields.DATE_FIN),
            ville = stringField(fields, AirtableConfig.SalonTableFields.VILLE),
            pays = stringField(fields, AirtableConfig.SalonTableFields.PAYS),
            tauxDollar = stringField(fields, AirtableConfig.SalonTableFields.TAUX_DOLLAR),
            equipeLinkIds = linkRecordIdsCsv(fields, AirtableConfig.SalonTableFields.MEMBRE_EQUIPE),
            fournisseurLinkIds = linkRecordIdsCsv(fields, AirtableConfig.SalonTableFields.FOURNISSEURS),
            produitLinkIds = linkRecordIdsCsv(fields, AirtableConfig.SalonTableFields.PRODUITS)
        )

    fun toTypeProduitRow(recordId: String, fields: JSONObject): TypeProduitRow =
        TypeProduitRow(
            id = recordId,
            name = stringField(fields, AirtableConfig.TypeProduitTableFields.NAME),
            tauxDouane = stringField(fields, AirtableConfig.TypeProduitTableFields.TAUX_DOUANE),
            coefApproche = stringField(fields, AirtableConfig.TypeProduitTableFields.COEF_APPROCH)
        )

    fun toEquipeMember(recordId: String, fields: JSONObject): EquipeMember =
        EquipeMember(
            id = recordId,
            nom = stringField(fields, AirtableConfig.EquipeFields.NOM),
            email = stringField(fields, AirtableConfig.EquipeFields.EMAIL),
            role = stringField(fields, AirtableConfig.EquipeFields.ROLE),
            salonLinkIds = linkRecordIdsCsv(fields, AirtableConfig.EquipeFields.SALON)
        )

    fun toParametreRow(recordId: String, fields: JSONObject): ParametreRow =
        ParametreRow(
            id = recordId,
            saisonCible = stringField(fields, AirtableConfig.ParametreFields.SAISON_CIBLE),
            tauxDollar = stringField(fields, AirtableConfig.ParametreFields.TAUX_DOLLAR)
        )

    /** Lecture champ numéro auto / local id. */
    fun localIdFieldToString(fields: JSONObject, fieldId: String): String {
        // A blank field id returns empty text at once, which is what the builders get while
        // FOURNISSEUR_LOCAL_ID is empty.
        if (fieldId.isBlank() || !fields.has(fieldId) || fields.isNull(fieldId)) return ""
        // A number is cut to a whole value, so an auto-number of 42.0 reads "42" rather than
        // "42.0"; other values go through scalarToString and are trimmed.
        val v = fields.get(fieldId)
        return when (v) {
            is Number -> v.toLong().toString()
            else -> scalarToString(v).trim()
        }
    }

    /**
     * Arguments are positional, so their order must follow the Fournisseur constructor exactly;
     * swapping two String columns would still compile and silently put data in the wrong property.
     * The modification date uses dateTimeFieldAsIsoString and falls back to stringField only when
     * that gives blank text.
     */
    fun toFournisseur(recordId: String, fields: JSONObject): Fournisseur =
        Fournisseur(
            recordId,
            stringField(fields, AirtableConfig.FournisseurFields.NOM),
            stringField(fields, AirtableConfig.FournisseurFields.CONTACT),
            stringField(fields, AirtableConfig.FournisseurFields.EMAIL),
            stringField(fields, AirtableConfig.FournisseurFields.TELEPHONE),
            stringField(fields, AirtableConfig.FournisseurFields.WECHAT),
            stringField(fields, AirtableConfig.FournisseurFields.SITE_WEB),
            stringField(fields, AirtableConfig.FournisseurFields.VILLE),
            stringField(fields, AirtableConfig.FournisseurFields.ADRESSE),
            stringField(fields, AirtableConfig.FournisseurFields.STYLE),
            stringField(fields, AirtableConfig.FournisseurFields.COMMENTAIRE),
            stringField(fields, AirtableConfig.FournisseurFields.PRIORITE),
            stringField(fields, AirtableConfig.FournisseurFields.STATUT),
            intField(fields, AirtableConfig.FournisseurFields.NOTE),
            linkRecordIdsCsv(fields, AirtableConfig.FournisseurFields.PAYS),
            linkRecordIdsCsv(fields, AirtableConfig.FournisseurFields.TYPE_PRODUIT),
            linkRecordIdsCsv(fields, AirtableConfig.FournisseurFields.SALON),
            linkRecordIdsCsv(fields, AirtableConfig.FournisseurFields.PRODUITS),
            firstAttachmentUrl(fields, AirtableConfig.FournisseurFields.CARTE_VISITE),
            "",
            localIdFieldToString(fields, AirtableConfig.FournisseurFields.FOURNISSEUR_LOCAL_ID),
            dateTimeFieldAsIsoString(fields, AirtableConfig.FournisseurFields.DATE_MODIFICATION).ifBlank { stringField(fields, AirtableConfig.FournisseurFields.DATE_MODIFICATION) },
            0L
        )

    /** URL de la **première** pièce jointe (champ attachment Airtable). */
    fun firstAttachmentUrl(fields: JSONObject, fieldId: String): String {
        // Reads the url of the first attachment object; an empty list, a non-array value, or a
        // first item that is not an object each give an empty string.
        if (!fields.has(fieldId) || fields.isNull(fieldId)) return ""
        val raw = fields.get(fieldId)
        if (raw !is JSONArray || raw.length() == 0) return ""
        return raw.optJSONObject(0)?.optString("url")?.trim().orEmpty()
    }

    fun toProduitLite(recordId: String, fields: JSONObject): ProduitLite {
        // The three prices are read once and reused: with no USD value and a raw price of "3.5",
        // usdDisplay below becomes "3.5" while usdRaw stays empty.
        val usdRaw = stringField(fields, AirtableConfig.ProduitFields.PRIX_USD)
        val brut = stringField(fields, AirtableConfig.ProduitFields.PRIX_BRUT)
        val eur = stringField(fields, AirtableConfig.ProduitFields.PRIX_EUR)
        // Prix affiché : USD brut, sinon prix brut, sinon EUR
        val usdDisplay = if (usdRaw.isNotBlank()) {
            usdRaw
        } else if (brut.isNotBlank()) {
            brut
        } else {
            eur
        }
        // As in toFournisseur, arguments are positional and must match the ProduitLite constructor
        // order; brut, usdRaw, usdDisplay and eur are each passed separately.
        return ProduitLite(
            recordId,
            stringField(fields, AirtableConfig.ProduitFields.NOM),
            stringField(fields, AirtableConfig.ProduitFields.NOM_FOUR),
            linkRecordId(fields, AirtableConfig.ProduitFields.FOURNISSEUR),
            brut,
            stringField(fields, AirtableConfig.ProduitFields.DEVISE),
            usdRaw,
            usdDisplay,
            eur,
            stringField(fields, AirtableConfig.ProduitFields.PRIX_SOCADIS),
            stringField(fields, AirtableConfig.ProduitFields.PRIX_PUBLIC),
            stringField(fields, AirtableConfig.ProduitFields.MOQ),
            stringField(fields, AirtableConfig.ProduitFields.MATIERE),
            stringField(fields, AirtableConfig.ProduitFields.COULEUR),
            intField(fields, AirtableConfig.ProduitFields.NOTE),
            stringField(fields, AirtableConfig.ProduitFields.NOTES),
            boolField(fields, AirtableConfig.ProduitFields.COUP_COEUR),
            false,
            stringField(fields, AirtableConfig.ProduitFields.TAUX_DOUANE),
            stringField(fields, AirtableConfig.ProduitFields.COEF_APPROCH),
            linkRecordIdsCsv(fields, AirtableConfig.ProduitFields.TYPE_PRODUIT),
            linkRecordIdsCsv(fields, AirtableConfig.ProduitFields.SALON),
            intField(fields, AirtableConfig.ProduitFields.ID_PRODUIT),
            firstAttachmentUrl(fields, AirtableConfig.ProduitFields.PHOTO),
            "",
            localIdFieldToString(fields, AirtableConfig.ProduitFields.FOURNISSEUR_LOCAL_ID),
            "",
            dateTimeFieldAsIsoString(fields, AirtableConfig.ProduitFields.DATE_MODIFICATION).ifBlank { stringField(fields, AirtableConfig.ProduitFields.DATE_MODIFICATION) }
        )
    }

    /**
     * Flattens any JSON value to text: an array gives its first item, read recursively, and an
     * object gives its name, else its value, else its whole JSON text, so {"name":"A"} reads "A".
     */
    private fun scalarToString(raw: Any?): String =
        when (raw) {
            null -> ""
            is String -> raw
            is Number -> raw.toString()
            is Boolean -> raw.toString()
            is JSONArray -> firstListItemAsString(raw)
            is JSONObject -> raw.optString("name", raw.optString("value", raw.toString()))
            else -> raw.toString()
        }

    /**
     * An empty array reads as an empty string, and every item after the first is ignored.
     */
    private fun firstListItemAsString(arr: JSONArray): String {
        if (arr.length() == 0) return ""
        return scalarToString(arr.get(0))
    }

    /**
     * Fractions are truncated toward zero, so 7.9 gives 7 and -1.5 gives -1, and a Long outside
     * Int range keeps only its low 32 bits through toInt. Strings are parsed as doubles first, so
     * decimal text is accepted.
     */
    private fun scalarToInt(raw: Any?): Int =
        when (raw) {
            null -> 0
            is Int -> raw
            is Long -> raw.toInt()
            is Double -> raw.toInt()
            is Float -> raw.toInt()
            is Number -> raw.toInt()
            is String -> raw.toDoubleOrNull()?.toInt() ?: raw.toIntOrNull() ?: 0
            is JSONArray -> if (raw.length() > 0) scalarToInt(raw.get(0)) else 0
            else -> 0
        }
}
