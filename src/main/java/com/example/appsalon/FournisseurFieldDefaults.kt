package com.example.appsalon

/**
 * Listes de repli pour les champs priorité et statut des fournisseurs,
 * utilisées quand les options venues d’Airtable sont vides.
 */
object FournisseurFieldDefaults {

    /**
     * Order here is the order shown in the UI when the fallback is used.
     */
    val PRIORITE_OPTIONS: List<String> = listOf(
        "🔴 Haute",
        "🟠 Moyenne",
        "🟢 Basse",
        "A travailler",
        "A visiter",
        "Pour référence",
        "Futur",
    )

    val STATUT_OPTIONS: List<String> = listOf(
        "En veille",
        "Contact pris",
        "En discussion",
        "Devis reçu",
        "Commande passée",
        "Abandonné",
        "A relancer",
    )

    /** Priorité : API Airtable si disponible, sinon repli local. */
    fun prioriteOptionsForUi(fromAirtableMeta: List<String>): List<String> =
        if (fromAirtableMeta.isNotEmpty()) fromAirtableMeta else PRIORITE_OPTIONS

    /** Statut : API Airtable si disponible, sinon repli local. */
    fun statutOptionsForUi(fromAirtableMeta: List<String>): List<String> =
        if (fromAirtableMeta.isNotEmpty()) fromAirtableMeta else STATUT_OPTIONS
}
