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
        return when (val raw = fields.get(fieldId)) {
            is String -> raw.trim()
            is Number -> {
                val d = raw.toDouble()
                val ms = when {
                    // Values of at least 1e12 are taken as milliseconds, e.g. 1700000000000 stays
                    // as is.
                    d >= 1_000_000_000_000.0 -> d.toLong()
                    // Values between 1e9 and 1e12 are taken as seconds, e.g. 1700000000 becomes
                    // 1700000000000 ms.
                    d >= 1_000_000_000.0 -> (d * 1000.0).toLong()
                    else -> return ""
                }
                // Numbers are rewritten in the same UTC Z form that parseAirtableIsoToMillis
                // accepts first.
                millisToIsoUtc(ms)
            }
            is JSONObject -> {
                // Any object carrying an error key yields an empty date, whatever its content.
                if (raw.has("error")) return ""
                val err = raw.optString("error", "").trim()
                if (err.isNotBlank() && (err.contains("ERROR", ignoreCase = true) || err == "#ERROR!")) return ""
                // The first non-blank of value, datetime and specialValue wins; all blank gives an
                // empty string.
                raw.optString("value", "").ifBlank { raw.optString("datetime", "") }
                    .ifBlank { raw.optString("specialValue", "") }.trim()
            }
            else -> stringField(fields, fieldId)
        }
    }

    private fun millisToIsoUtc(ms: Long): String {
        val fmt = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US)
        fmt.timeZone = TimeZone.getTimeZone("UTC")
        return fmt.format(Date(ms))
    }

    /** Texte simple : renvoie "" pour les valeurs d’erreur Airtable. */
    fun stringField(fields: JSONObject, fieldId: String): String {
        // Missing and JSON null fields both read as empty text.
        if (!fields.has(fieldId) || fields.isNull(fieldId)) return ""
        val raw = fields.get(fieldId)
        if (raw is JSONObject) {
            // An error object yields empty text before it can be flattened into a string.
            if (raw.has("error")) return ""
            val err = raw.optString("error", "").trim()
            if (err.isNotBlank() && (err.contains("ERROR", ignoreCase = true) || err == "#ERROR!")) return ""
        }
        val s = scalarToString(raw)
        // Error markers that reach here as plain text are also blanked, so callers never display
        // them.
        if (s.contains("#ERROR", ignoreCase = true)) return ""
        if (s.contains("\"error\"") && s.contains("ERROR", ignoreCase = true)) return ""
        return s
    }

    fun intField(fields: JSONObject, fieldId: String): Int {
        if (!fields.has(fieldId) || fields.isNull(fieldId)) return 0
        // Missing or null gives 0, the same value as a real zero.
        return scalarToInt(fields.get(fieldId))
    }

    fun boolField(fields: JSONObject, fieldId: String): Boolean {
        if (!fields.has(fieldId) || fields.isNull(fieldId)) return false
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
                // Only the first linked id is kept; a non-array value gives an empty string.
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
                // Blank ids are skipped, so no empty entries appear between the commas.
                for (i in 0 until raw.length()) {
                    val id = scalarToString(raw.get(i)).trim()
                    if (id.isNotBlank()) out.add(id)
                }
                // Ids are joined with a comma and a space, e.g. "recA, recB".
                out.joinToString(", ")
            }
            else -> ""
        }
    }

    fun toInfoPays(recordId: String, fields: JSONObject): InfoPays =
        InfoPays(
            id = recordId,
            pays = stringField(fields, "fld3J58vShPxZsXBW"),
            region = stringField(fields, "fld1u06JjsMeyGCDM"),
            fob = stringField(fields, "fldVb1yYdlq3ZGpQB")
        )

    fun toSalonRow(recordId: String, fields: JSONObject): SalonRow =
        SalonRow(
            id = recordId,
            nomDuSalon = stringField(fields, "fldaNwdGyq1Ark5Z7"),
            session = stringField(fields, "fldVK1vFPR7W3eDdN"),
            salonLabel = stringField(fields, "fld6LBKTwoYkCnIyF"),
            dateDebut = stringField(fields, "fldWvOVLx38NoLubJ"),
            dateFin = stringField(fields, "flduId3aR2wYZs9vt"),
            ville = stringField(fields, "fldndUJkNC0NZRu0E"),
            pays = stringField(fields, "fldEpkkJ1eOKBo32k"),
            tauxDollar = stringField(fields, "fldbSAu5lnPgro3nW"),
            equipeLinkIds = linkRecordIdsCsv(fields, "fldyGce30xDdEoImQ"),
            fournisseurLinkIds = linkRecordIdsCsv(fields, "fldrRkv2110BDua2M"),
            produitLinkIds = linkRecordIdsCsv(fields, "fldaeT1Wo4IvVvPD6")
        )

    fun toTypeProduitRow(recordId: String, fields: JSONObject): TypeProduitRow =
        TypeProduitRow(
            id = recordId,
            name = stringField(fields, "fldyv03m5A8s6gNPR"),
            tauxDouane = stringField(fields, "fld4abE2NUrBXcizw"),
            coefApproche = stringField(fields, "fld02fqOxn5iVcwmA")
        )

    fun toEquipeMember(recordId: String, fields: JSONObject): EquipeMember =
        EquipeMember(
            id = recordId,
            nom = stringField(fields, "fldZmx6zQXGTslbo5"),
            email = stringField(fields, "fldaInf7GGjw684Rv"),
            role = stringField(fields, "fldnDjr95Vex0zbNj"),
            salonLinkIds = linkRecordIdsCsv(fields, "fldd4ehAEp4L0t2nL")
        )

    fun toParametreRow(recordId: String, fields: JSONObject): ParametreRow =
        ParametreRow(
            id = recordId,
            saisonCible = stringField(fields, "fld9weaPVmpRmm9hB"),
            tauxDollar = stringField(fields, "fld1p3NezvPg00wFT")
        )

    /** Lecture champ numéro auto / local id. */
    fun localIdFieldToString(fields: JSONObject, fieldId: String): String {
        // A blank field id returns empty text at once, which is what the builders get when they
        // pass "".
        if (fieldId.isBlank() || !fields.has(fieldId) || fields.isNull(fieldId)) return ""
        val v = fields.get(fieldId)
        return when (v) {
            is Number -> v.toLong().toString()
            else -> scalarToString(v).trim()
        }
    }

    fun toFournisseur(recordId: String, fields: JSONObject): Fournisseur =
        Fournisseur(
            recordId,
            stringField(fields, "fldJeu0PoZNFRM9FA"),
            stringField(fields, "fldF5G1ZPOjSbyEwf"),
            stringField(fields, "fldtFztub3sug9bU5"),
            stringField(fields, "fldWp2JGeN5JHZoZV"),
            stringField(fields, "fld1wEqUeRw5bBR1K"),
            stringField(fields, "fldtvT7dNBwaRkXVQ"),
            stringField(fields, "fldh3DfUTqrIz6WaB"),
            stringField(fields, "fldz6dKrBQ3qw3fjb"),
            stringField(fields, "fldbFEktuB3wcuM1R"),
            stringField(fields, "fldBNc70LO3LOaEp1"),
            stringField(fields, "fldwM5QyAI9wyXiTy"),
            stringField(fields, "fld7BKQAIAdkZ5o5W"),
            intField(fields, "fldHkzt3NSMfZVsfN"),
            linkRecordIdsCsv(fields, "fld9jrC1zYSNIAl83"),
            linkRecordIdsCsv(fields, "fldeq9ZohPd9nmGbU"),
            linkRecordIdsCsv(fields, "fld8BztyGD7zRFuPl"),
            linkRecordIdsCsv(fields, "fldCVFwHLzw9ESanq"),
            firstAttachmentUrl(fields, "fldd6Nv5R1jnvbwjt"),
            "",
            localIdFieldToString(fields, ""),
            dateTimeFieldAsIsoString(fields, "fldA4eoNZqR19Ivfg").ifBlank { stringField(fields, "fldA4eoNZqR19Ivfg") },
            0L
        )

    /** URL de la **première** pièce jointe (champ attachment Airtable). */
    fun firstAttachmentUrl(fields: JSONObject, fieldId: String): String {
        if (!fields.has(fieldId) || fields.isNull(fieldId)) return ""
        val raw = fields.get(fieldId)
        if (raw !is JSONArray || raw.length() == 0) return ""
        // Only the url of the first attachment is read; a first item that is not an object gives
        // an empty string.
        return raw.optJSONObject(0)?.optString("url")?.trim().orEmpty()
    }

    fun toProduitLite(recordId: String, fields: JSONObject): ProduitLite {
        val usdRaw = stringField(fields, "fld8ZON0ixm1xbugg")
        val brut = stringField(fields, "fld28YZEixKmqO0Am")
        val eur = stringField(fields, "fld9DjXU54YwepgDT")
        // Prix affiché : USD brut, sinon prix brut, sinon EUR
        val usdDisplay = if (usdRaw.isNotBlank()) {
            usdRaw
        } else if (brut.isNotBlank()) {
            brut
        } else {
            eur
        }
        return ProduitLite(
            recordId,
            stringField(fields, "fldrSW0vBe514bO8t"),
            stringField(fields, "fld7fH7nIPk06rFjY"),
            linkRecordId(fields, "fldAYJc2PaB0MHdaL"),
            brut,
            stringField(fields, "fldNpuXXcCbSFsb3G"),
            usdRaw,
            usdDisplay,
            eur,
            stringField(fields, "fld9LUGiUgS8yHFot"),
            stringField(fields, "fldzJtQTzdgwTCgaj"),
            stringField(fields, "fldJi2AIVD6kvqoJV"),
            stringField(fields, "fldpHX8LPm7WN2Pfg"),
            stringField(fields, "fldz7UcpljQoWra22"),
            intField(fields, "fldmwr0DJWq9rwJKN"),
            stringField(fields, "fldxYjGt7ac8nLIaV"),
            boolField(fields, "fldX7eW9DAThjZm9I"),
            false,
            stringField(fields, "fldnQsgdmFs7OZFI1"),
            stringField(fields, "fld0crPUa4ogBjuMD"),
            linkRecordIdsCsv(fields, "fldhWm7yNMeZrnnUE"),
            linkRecordIdsCsv(fields, "fldRhMRFIGPLg0col"),
            intField(fields, "fldnslmNrtUTNfXwE"),
            firstAttachmentUrl(fields, "fldmjhzxGNqG0OGJt"),
            "",
            localIdFieldToString(fields, ""),
            "",
            dateTimeFieldAsIsoString(fields, "fldGF44DF43mnlqLu").ifBlank { stringField(fields, "fldGF44DF43mnlqLu") }
        )
    }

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

    private fun firstListItemAsString(arr: JSONArray): String {
        if (arr.length() == 0) return ""
        // For lists, only the first item counts, read recursively, so nested lists use their first
        // leaf.
        return scalarToString(arr.get(0))
    }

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
