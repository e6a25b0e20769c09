/*
 * Pairs a product with its precomputed type/salon label for one list row.
 */
package com.example.appsalon

import com.example.appsalon.data.ProduitLite

data class ProductListItem(
    val produit: ProduitLite,
    val typeSalonLine: String,
)
