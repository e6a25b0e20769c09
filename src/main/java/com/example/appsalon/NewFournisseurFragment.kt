/*
 * Collects a new supplier's fields and an optional business-card image, then stores the supplier
 * locally as a dirty record for a later sync to Airtable. When the view is created it fills five
 * dropdowns. With an API token it fetches the country, product type, salon, priority and status
 * lists at the same time, and if any fetch fails it rebinds all of them from local reference data.
 * Without a token it goes straight to local data. Picking an image only keeps its Uri; save copies
 * the image into app storage under the new local id, writes the entity and pops back.
 */
package com.example.appsalon

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController

import com.example.appsalon.data.AirtableClient
import com.example.appsalon.data.FournisseurReferenceResolver
import com.example.appsalon.data.SessionManager
import com.example.appsalon.data.local.FournisseurLocalEntity
import com.example.appsalon.databinding.FragmentNewFournisseurBinding

import java.io.File
import java.util.UUID

import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

class NewFournisseurFragment : Fragment() {
    private var _binding: FragmentNewFournisseurBinding? = null
    /**
     * Throws outside the onCreateView–onDestroyView window, so the coroutines below reach the view
     * through the nullable fields or check _binding first.
     */
    private val binding get() = _binding!!

    private var paysDropdowns: FournisseurInfoPaysDropdowns? = null
    private var typeProduitDropdown: FournisseurLinkedRecordDropdown? = null
    private var salonDropdown: FournisseurLinkedRecordDropdown? = null
    private var prioriteDropdown: FournisseurOptionDropdown? = null
    private var statutDropdown: FournisseurOptionDropdown? = null

    /**
     * Replaced by each pick, and set to null when the picker is cancelled, so only the last choice
     * is saved.
     */
    private var pendingCarteUri: Uri? = null

    private val pickCarteVisite = registerForActivityResult(
        ActivityResultContracts.PickVisualMedia()
    ) { uri ->
        pendingCarteUri = uri
        // Uses _binding directly so a result that arrives with no view only updates
        // pendingCarteUri.
        _binding?.textCarteVisiteStatus?.text =
            if (uri != null) getString(R.string.photo_selected) else getString(R.string.no_photo_selected)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentNewFournisseurBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        paysDropdowns = FournisseurInfoPaysDropdowns(
            context = requireContext(),
            tilPays = binding.tilDropdownPays,
            dropdownPays = binding.dropdownPays,
            tilRegion = binding.tilDropdownRegion,
            dropdownRegion = binding.dropdownRegion,
            tilFob = binding.tilDropdownFob,
            dropdownFob = binding.dropdownFob
        )
        typeProduitDropdown = FournisseurLinkedRecordDropdown(requireContext(), binding.dropdownTypeProduit)
        salonDropdown = FournisseurLinkedRecordDropdown(requireContext(), binding.dropdownSalon)
        prioriteDropdown = FournisseurOptionDropdown(requireContext(), binding.dropdownPriorite)
        statutDropdown = FournisseurOptionDropdown(requireContext(), binding.dropdownStatut)

        // A blank token skips the network and binds only local data.
        val token = SessionManager(requireContext()).getTokenForApi()
        val prioriteFallback = FournisseurFieldDefaults.PRIORITE_OPTIONS
        if (token.isNotBlank()) {
            lifecycleScope.launch {
                val app = requireContext().applicationContext as AppSalonApplication
                val client = AirtableClient(token)
                try {
                    // coroutineScope ties the five requests together: the first failure cancels
                    // the rest and is rethrown into the catch. The awaits bind in sequence, so
                    // dropdowns bound before the failure are then overwritten by the local data.
                    coroutineScope {
                        val pays = async { client.listAllInfoPays() }
                        val types = async { client.listAllTypeProduitForPicker() }
                        val salons = async { client.listAllSalonForPicker() }
                        val priorite = async { client.listFournisseurPrioriteOptions() }
                        val statuts = async { client.listFournisseurStatutOptions() }
                        paysDropdowns?.bindAllRows(pays.await())
                        typeProduitDropdown?.bindRecords(types.await())
                        salonDropdown?.bindRecords(salons.await())
                        val prioriteList = priorite.await()
                        prioriteDropdown?.bindOptions(
                            FournisseurFieldDefaults.prioriteOptionsForUi(prioriteList)
                        )
                        val statutList = FournisseurFieldDefaults.statutOptionsForUi(statuts.await())
                        statutDropdown?.bindOptions(statutList)
                        // Runs only after the status dropdown has its options, so the default can
                        // match one of them.
                        applyDefaultNewStatut(statutList)
                    }
                } catch (e: Exception) {
                    // Remote load failed: use locally cached reference data instead
                    bindDropdownsFromLocal(prioriteFallback, app)
                }
                // Runs after both the try and the catch path, so the priority preset is applied
                // whether the options came from Airtable or from the local fallback.
                prioriteDropdown?.applyValue("🟠 Moyenne")
            }
        } else {
            lifecycleScope.launch {
                val app = requireContext().applicationContext as AppSalonApplication
                bindDropdownsFromLocal(prioriteFallback, app)
                prioriteDropdown?.applyValue("🟠 Moyenne")
            }
        }

        binding.buttonPickCarteVisite.setOnClickListener {
            pickCarteVisite.launch(
                PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly)
            )
        }

        binding.buttonSaveFournisseur.setOnClickListener {
            save()
        }
    }

    /**
     * Prefers "Contact pris", then the first option, then an empty string when the list is empty.
     * For example, ["Nouveau", "Contact pris"] gives "Contact pris", and ["A", "B"] gives "A".
     */
    private fun applyDefaultNewStatut(statutOptions: List<String>) {
        val defaut = if ("Contact pris" in statutOptions) {
            "Contact pris"
        } else {
            statutOptions.firstOrNull().orEmpty()
        }
        statutDropdown?.applyValue(defaut)
    }

    private suspend fun bindDropdownsFromLocal(
        prioriteFallback: List<String>,
        app: AppSalonApplication
    ) {
        // Only the third component of the returned value is used, as the country, region and FOB
        // rows. Product types and salons come from separate local picker queries.
        val ref = FournisseurReferenceResolver.loadMergedReferenceData(
            token = "",
            repo = app.localDataRepository
        )
        paysDropdowns?.bindAllRows(ref.third)
        typeProduitDropdown?.bindRecords(
            app.localDataRepository.getTypeProduitPickerPairsLocal()
        )
        salonDropdown?.bindRecords(
            app.localDataRepository.getSalonPickerPairsLocal()
        )
        prioriteDropdown?.bindOptions(prioriteFallback)
        // Priority falls back to the list the caller passes in, while status always uses the fixed
        // defaults.
        val statutFallback = FournisseurFieldDefaults.STATUT_OPTIONS
        statutDropdown?.bindOptions(statutFallback)
        applyDefaultNewStatut(statutFallback)
    }

    private fun save() {
        val nom = binding.editNom.text?.toString()?.trim().orEmpty()
        // Checked after trimming, so "  A " counts as one character and is rejected before
        // anything is written.
        if (nom.length < 2) {
            Toast.makeText(requireContext(), "Nom fournisseur invalide", Toast.LENGTH_SHORT).show()
            return
        }
        // Empty or non-numeric input becomes 0. For example, " 7 " gives 7 and "abc" gives 0.
        val note = binding.editNote.text?.toString()?.trim()?.toIntOrNull() ?: 0
        // A second tap while this save runs would insert a second supplier and pop twice.
        binding.buttonSaveFournisseur.isEnabled = false
        lifecycleScope.launch {
            val app = requireContext().applicationContext as AppSalonApplication
            // The random UUID serves both as the record's id until sync and as the file name
            // of the saved card image.
            val localId = UUID.randomUUID().toString()
            val uri = pendingCarteUri
            val carteLocalPath = if (uri != null) {
                // If the image cannot be read, the path ends up empty and the supplier is saved
                // without a card.
                readPickedImage(requireContext(), uri)?.let { img ->
                    val dir = File(requireContext().filesDir, "pending_fournisseur_cartes")
                    // mkdirs also returns when the folder already exists, so repeated saves write
                    // into the same directory.
                    dir.mkdirs()
                    // The extension comes from the picked file name: "card.png" gives
                    // "<localId>.png", while "card" (no dot) and "card." (nothing after the dot)
                    // both fall back to "jpg".
                    val ext = img.filename.substringAfterLast('.', "jpg").ifBlank { "jpg" }
                    val out = File(dir, "$localId.$ext")
                    out.writeBytes(img.bytes)
                    out.absolutePath
                }.orEmpty()
            } else {
                ""
            }
            // The view may have been destroyed while the image read suspended.
            if (_binding == null) return@launch
            // The typed URL is used only when no image was picked. If an image was picked but
            // could not be read, both the URL and the local path stay empty.
            val carteUrl = if (pendingCarteUri == null) {
                binding.editCarteVisiteUrl.text?.toString()?.trim().orEmpty()
            } else {
                ""
            }
            // A null airtableRecordId together with dirty and estLocal set to true marks the
            // record as created on the device and not yet sent. The same local id fills both id
            // and fournisseurLocalId.
            val local = FournisseurLocalEntity(
                id = localId,
                airtableRecordId = null,
                nom = nom,
                contact = binding.editContact.text?.toString().orEmpty(),
                email = binding.editEmail.text?.toString().orEmpty(),
                telephone = binding.editTel.text?.toString().orEmpty(),
                wechat = binding.editWechat.text?.toString().orEmpty(),
                siteWeb = binding.editSiteWeb.text?.toString().orEmpty(),
                ville = binding.editVille.text?.toString().orEmpty(),
                adresse = binding.editAdresse.text?.toString().orEmpty(),
                style = binding.editStyle.text?.toString().orEmpty(),
                commentaire = binding.editCommentaire.text?.toString().orEmpty(),
                priorite = prioriteDropdown?.getValue().orEmpty(),
                statut = statutDropdown?.getValue().orEmpty(),
                note = note,
                paysLinkIds = paysDropdowns?.getPaysLinkIdsForSave().orEmpty(),
                typeProduitLinkIds = typeProduitDropdown?.getSelectedLinkId().orEmpty(),
                salonLinkIds = salonDropdown?.getSelectedLinkId().orEmpty(),
                fournisseurLocalId = localId,
                carteVisiteUrl = carteUrl,
                pendingCarteVisiteLocalPath = carteLocalPath,
                dirty = true,
                estLocal = true,
                updatedAtMs = System.currentTimeMillis()
            )
            // Saving, the toast and leaving the screen happen in this order inside one coroutine.
            // The save button is not re-enabled because the screen is popped.
            app.localDataRepository.upsertFournisseurLocal(local)
            Toast.makeText(requireContext(), "Fournisseur enregistré localement. Synchronisez pour l'envoyer vers Airtable.", Toast.LENGTH_LONG).show()
            findNavController().popBackStack()
        }
    }

    /**
     * lifecycleScope follows the fragment, not its view, so loads may still be running after this
     * point. Clearing the dropdown fields makes their ?. calls do nothing.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        paysDropdowns = null
        typeProduitDropdown = null
        salonDropdown = null
        prioriteDropdown = null
        statutDropdown = null
        _binding = null
    }
}
