package com.example.appsalon.data.local

/**
 * Rapport complet d'une synchronisation multi-sens
 *
 * Inclut le detail des erreurs d'export
 */
data class SyncReport(
        // Syntheses
        val message: String,

        // Import
        val importedFournisseurs: Int = 0,
        val skippedFournisseursDirty: Int = 0,
        val importedProduits: Int = 0,
        val skippedProduitsDirty: Int = 0,
        val produitsImportDetail: String? = null,

        // Lookups (import)
        val importedInfoPays: Int = 0,
        val importedSalons: Int = 0,
        val importedTypeProduit: Int = 0,
        val importedEquipe: Int = 0,
        val importedParametre: Int = 0,

        // Export
        val exportedFournisseurs: Int = 0,
        val exportedProduits: Int = 0,
        val exportErrors: Int = 0,

        // Details des erreurs d'export (pour diagnostic)
        val exportErrorDetails: List<String> = emptyList(),

        // Images mises en cache
        val imagesCached: Int = 0,
        val imageCacheErrors: Int = 0
)
