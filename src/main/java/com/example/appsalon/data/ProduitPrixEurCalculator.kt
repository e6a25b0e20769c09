/*
 * Turns raw text for a dollar price, a dollar rate, a customs rate and an approach coefficient
 * into a euro price string. computeFormatted runs each input through the two public parsers and
 * returns null as soon as one fails. It then applies the formula and formats the result with
 * French separators.
 */
package com.example.appsalon.data

import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale
import kotlin.math.abs

/** Calcul prix en euros : `(Prix($) / tauxDollar) * (1+taux addf douane) * (1+taux addf approche)` */
object ProduitPrixEurCalculator {

    fun computeFormatted(
        prixUsdRaw: String,
        tauxDollarStr: String,
        tauxDouaneStr: String,
        coefApprocheStr: String,
    ): String? {
        val usd = parsePositiveDouble(prixUsdRaw) ?: return null
        val tauxDollar = parsePositiveDouble(tauxDollarStr) ?: return null
        val rDouane = parsePercentAsRate(tauxDouaneStr) ?: return null
        val rCoef = parsePercentAsRate(coefApprocheStr) ?: return null
        // Example: prix "100", taux "1,25", douane "10", coef "0,2" gives 100/1.25 = 80, then 80 ×
        // 1.1 = 88, then 88 × 1.2 = 105.6, formatted as "105,60 €".
        val eur = (usd / tauxDollar) * (1.0 + rDouane) * (1.0 + rCoef)
        return formatEuro(eur)
    }

    private fun formatEuro(value: Double): String {
        val locale = Locale.FRANCE
        val symbols = DecimalFormatSymbols(locale).apply {
            decimalSeparator = ','
            // A plain space is set here, so grouping never uses the locale's default separator.
            groupingSeparator = ' '
        }
        val df = DecimalFormat("#,##0.00", symbols)
        return "${df.format(value)} €"
    }

    fun parsePositiveDouble(raw: String): Double? {
        val t = raw.trim()
            .replace("\u00A0", " ") // NBSP insécable
            .replace(" ", "")
            .replace("%", "")
            .replace(',', '.')
        if (t.isBlank()) return null
        // Zero, negative or unparsable input yields null, and "%" is stripped wherever it appears.
        return t.toDoubleOrNull()?.takeIf { it > 0.0 }
    }

    /** Accepte « 10 » → 0,10 ou « 0,1 » → 0,1 (et `%` en fin). */
    fun parsePercentAsRate(raw: String): Double? {
        val s = raw.trim()
            .replace("\u00A0", " ")
            .replace(" ", "")
            .replace(',', '.')
            .removeSuffix("%")
        // Blank input means no surcharge (rate 0), not failure.
        if (s.isBlank()) return 0.0
        val x = s.toDoubleOrNull() ?: return null
        val r = when {
            // A magnitude up to 1 is read as a rate already, so "1" means 100%. Values beyond 100
            // are rejected, and negatives are kept.
            abs(x) <= 1.0 -> x
            abs(x) <= 100.0 -> x / 100.0
            else -> return null
        }
        return r
    }
}
