package com.example.appsalon.data

/** Membre de l’équipe : identifiant, nom, e-mail, rôle et liens vers les salons. */
data class EquipeMember(
    val id: String,
    val nom: String = "",
    val email: String = "",
    val role: String = "",
    val salonLinkIds: String = "",
)
