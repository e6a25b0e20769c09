package com.example.appsalon.data

/** Product type row: record id, name, customs rate and cost coefficient. */
data class TypeProduitRow(
    val id: String,
    val name: String = "",
    val tauxDouane: String = "",
    val coefApproche: String = ""
)
