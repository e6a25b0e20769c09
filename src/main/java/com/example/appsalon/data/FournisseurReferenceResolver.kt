package com.example.appsalon.data

import com.example.appsalon.data.local.LocalDataRepository

/**
 * Listes d’IDs pour les liens Airtable (pays, types, salons).
 * **La base locale en premier**, puis complément par l’API si un token est fourni ;
 * les entrées réseau remplacent les entrées locales de même ID, les erreurs réseau sont ignorées.
 */
object FournisseurReferenceResolver {

    suspend fun loadMergedReferenceData(
        token: String,
        repo: LocalDataRepository,
    ): Triple<Map<String, String>, Map<String, String>, List<InfoPays>> {
        val typeMap = repo.getTypeProduitPickerPairsLocal().toMap().toMutableMap()
        val salonMap = repo.getSalonPickerPairsLocal().toMap().toMutableMap()
        // Keyed by ID so a network country with the same ID replaces the local one in place, while
        // new ones are appended.
        val paysMap = repo.getAllInfoPaysLocal().associateBy { it.id }.toMutableMap()

        // Without a token, only local data is returned.
        if (token.isBlank()) {
            return Triple(typeMap, salonMap, paysMap.values.toList())
        }

        // A failure stops the remaining calls but keeps what was already merged, so types can be
        // refreshed while salons and countries stay local-only.
        runCatching {
            val client = AirtableClient(token)
            client.listAllTypeProduitForPicker().forEach { (id, nom) -> typeMap[id] = nom }
            client.listAllSalonForPicker().forEach { (id, label) -> salonMap[id] = label }
            client.listAllInfoPays().forEach { pays -> paysMap[pays.id] = pays }
        }

        return Triple(typeMap, salonMap, paysMap.values.toList())
    }
}
