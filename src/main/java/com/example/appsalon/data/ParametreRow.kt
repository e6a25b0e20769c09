/*
 * A row keyed by id, with saisonCible and tauxDollar as strings that default to empty.
 */
package com.example.appsalon.data

data class ParametreRow(
    val id: String,
    val saisonCible: String = "",
    val tauxDollar: String = "",
)
