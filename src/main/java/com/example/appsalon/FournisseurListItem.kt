/*
 * Pairs a Fournisseur with a ready-made text line for one list row.
 */
package com.example.appsalon

import com.example.appsalon.data.Fournisseur

data class FournisseurListItem(
    val fournisseur: Fournisseur,
    val linksLine: String,
)
