/*
 * Builds the "Types: … · Salons: …" row text by formatting a product's linked type ids and salon
 * ids against id-to-label maps.
 */
package com.example.appsalon

import com.example.appsalon.data.ProduitLite

object ProductLinkLabels {
    fun formatTypeSalonLine(
        p: ProduitLite,
        typeMap: Map<String, String>,
        salonMap: Map<String, String>,
    ): String {
        val types = FournisseurLinkLabels.formatLinkedLabels(p.typeProduitLinkIds, typeMap)
        val salons = FournisseurLinkLabels.formatLinkedLabels(p.salonLinkIds, salonMap)
        return "Types: $types · Salons: $salons"
    }
}
