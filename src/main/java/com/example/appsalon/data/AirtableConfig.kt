/*
 * Holds the Airtable base, table and field identifiers, plus the API root that the request code
 * builds URLs from. Requests take the form API_ROOT/v0/BASE_ID/table id, and because they set
 * returnFieldsByFieldId=true, each record's fields object comes back keyed by the fld ids defined
 * here. Parsers and fields[] lists must therefore use these ids, not column names. The *_NAME
 * constants hold display names instead, for filter formulas that refer to a field by name, as
 * listAllFournisseursWork does.
 */
package com.example.appsalon.data

object AirtableConfig {
    /**
     * This value goes right after /v0/ in the request URLs built by the list functions, so a wrong
     * value points every request at another base.
     */
    const val BASE_ID = "YOUR_AIRTABLE_BASE_ID"
    /** Racine des URL de l'API Airtable ; les tests et le lanceur la pointent vers le stand-in local. */
    @Volatile @JvmStatic var API_ROOT: String = "https://api.airtable.com"
    /**
     * Table ids are appended after BASE_ID in the URL path; for example, listAllFournisseursWork
     * pages through TABLE_FOURNISSEURS.
     */
    const val TABLE_PRODUITS = "tblTIDFbzyJca74zE"
    const val TABLE_FOURNISSEURS = "tblKuOkWWo53Owtwk"
    const val TABLE_PARAMETTRE = "tbl0fAQ5iA7W3l2U6"
    const val TABLE_INFO_PAYS = "tbl2Z3p7yV4R2LJeG"
    const val TABLE_TYPE_PRODUIT = "tblPqp2tPi1HZnXiH"
    const val TABLE_SALON = "tblsasN86ga239joT"
    const val TABLE_EQUIPE = "tblX26z1kJ9B9inOP"

    /**
     * Field ids of the product table; with returnFieldsByFieldId=true these are the keys of a
     * record's fields object, so changing an id here breaks reads of that column.
     */
    object ProduitFields {
        const val ID_PRODUIT = "fldnslmNrtUTNfXwE"
        const val SALON = "fldRhMRFIGPLg0col"
        const val TYPE_PRODUIT = "fldhWm7yNMeZrnnUE"
        const val NOM = "fldrSW0vBe514bO8t"
        const val COEF_APPROCH = "fld0crPUa4ogBjuMD"
        const val TAUX_DOUANE = "fldnQsgdmFs7OZFI1"
        const val PRIX_USD = "fld8ZON0ixm1xbugg"
        const val DEVISE = "fldNpuXXcCbSFsb3G"
        const val MATIERE = "fldpHX8LPm7WN2Pfg"
        const val NOTE = "fldmwr0DJWq9rwJKN"
        const val MOQ = "fldJi2AIVD6kvqoJV"
        const val COUP_COEUR = "fldX7eW9DAThjZm9I"
        const val PRIX_SOCADIS = "fld9LUGiUgS8yHFot"
        const val PHOTO = "fldmjhzxGNqG0OGJt"
        const val DATE_MODIFICATION = "fldGF44DF43mnlqLu"
        const val COULEUR = "fldz7UcpljQoWra22"
        const val NOTES = "fldxYjGt7ac8nLIaV"
        const val PRIX_EUR = "fld9DjXU54YwepgDT"
        const val PRIX_PUBLIC = "fldzJtQTzdgwTCgaj"
        const val FOURNISSEUR = "fldAYJc2PaB0MHdaL"
        const val PRIX_BRUT = "fld28YZEixKmqO0Am"
        const val NOM_FOUR = "fld7fH7nIPk06rFjY"
        /** Nom du champ lien fournisseur dans Airtable. */
        const val FOURNISSEUR_LINK_FIELD_NAME = "Fournisseur"
        /**
         * A display name rather than an id, because Airtable filter formulas refer to fields by
         * name.
         */
        const val DATE_MODIFICATION_NAME = "DATE MODIFICATION"
        const val FOURNISSEUR_LOCAL_ID = ""
    }

    /**
     * Field ids of the supplier table; NOM is the sort key in listAllFournisseursWork, and
     * DATE_MODIFICATION_NAME feeds its modified-after filter.
     */
    object FournisseurFields {
        const val NOM = "fldJeu0PoZNFRM9FA"
        const val PAYS = "fld9jrC1zYSNIAl83"
        const val CONTACT = "fldF5G1ZPOjSbyEwf"
        const val TELEPHONE = "fldWp2JGeN5JHZoZV"
        const val WECHAT = "fld1wEqUeRw5bBR1K"
        const val SITE_WEB = "fldtvT7dNBwaRkXVQ"
        const val COMMENTAIRE = "fldBNc70LO3LOaEp1"
        const val ADRESSE = "fldz6dKrBQ3qw3fjb"
        const val VILLE = "fldh3DfUTqrIz6WaB"
        const val SALON = "fld8BztyGD7zRFuPl"
        /** Nom du champ date de modification (utilisé dans les formules de filtre). */
        const val DATE_MODIFICATION_NAME = "DATE MODIFICATION"
        /** Identifiant du champ date de modification. */
        const val DATE_MODIFICATION = "fldA4eoNZqR19Ivfg"
        const val FOURNISSEUR_LOCAL_ID = ""
        const val EMAIL = "fldtFztub3sug9bU5"
        const val STATUT = "fld7BKQAIAdkZ5o5W"
        const val PRIORITE = "fldwM5QyAI9wyXiTy"
        const val STYLE = "fldbFEktuB3wcuM1R"
        const val TYPE_PRODUIT = "fldeq9ZohPd9nmGbU"
        const val PRODUITS = "fldCVFwHLzw9ESanq"
        const val NOTE = "fldHkzt3NSMfZVsfN"
        const val CARTE_VISITE = "fldd6Nv5R1jnvbwjt"
    }

    object InfoPaysFields {
        const val PAYS = "fld3J58vShPxZsXBW"
        const val REGION = "fld1u06JjsMeyGCDM"
        const val FOB = "fldVb1yYdlq3ZGpQB"
    }

    object ParametreFields {
        const val TAUX_DOLLAR = "fld1p3NezvPg00wFT"
        const val SAISON_CIBLE = "fld9weaPVmpRmm9hB"
    }

    object EquipeFields {
        const val SALON = "fldd4ehAEp4L0t2nL"
        const val NOM = "fldZmx6zQXGTslbo5"
        const val EMAIL = "fldaInf7GGjw684Rv"
        const val ROLE = "fldnDjr95Vex0zbNj"
    }

    object SalonTableFields {
        const val SALON_LABEL = "fld6LBKTwoYkCnIyF"
        const val NOM_DU_SALON = "fldaNwdGyq1Ark5Z7"
        const val VILLE = "fldndUJkNC0NZRu0E"
        const val DATE_DEBUT = "fldWvOVLx38NoLubJ"
        const val DATE_FIN = "flduId3aR2wYZs9vt"
        const val TAUX_DOLLAR = "fldbSAu5lnPgro3nW"
        const val PAYS = "fldEpkkJ1eOKBo32k"
        const val SESSION = "fldVK1vFPR7W3eDdN"
        const val PRODUITS = "fldaeT1Wo4IvVvPD6"
        const val FOURNISSEURS = "fldrRkv2110BDua2M"
        const val MEMBRE_EQUIPE = "fldyGce30xDdEoImQ"
    }

    /** Table Airtable des types de produits. */
    object TypeProduitTableFields {
        const val NAME = "fldyv03m5A8s6gNPR"
        const val COEF_APPROCH = "fld02fqOxn5iVcwmA"
        const val TAUX_DOUANE = "fld4abE2NUrBXcizw"
    }
}
