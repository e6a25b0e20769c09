package com.example.appsalon.data

/** Fiche INFO PAYS : identifiant Airtable, pays, région et FOB. */
data class InfoPays(
    val id: String,
    val pays: String = "",
    val region: String = "",
    val fob: String = "",
)
