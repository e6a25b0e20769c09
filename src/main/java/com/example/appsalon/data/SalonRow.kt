/*
 * Holds a trade show record in which every value except id defaults to an empty string. tauxDollar
 * is text, the form computeFormatted takes as tauxDollarStr.
 */
package com.example.appsalon.data

data class SalonRow(
    val id: String,
    val nomDuSalon: String = "",
    val session: String = "",
    val salonLabel: String = "",
    val dateDebut: String = "",
    val dateFin: String = "",
    val ville: String = "",
    val pays: String = "",
    val tauxDollar: String = "",
    val equipeLinkIds: String = "",
    val fournisseurLinkIds: String = "",
    val produitLinkIds: String = "",
)
